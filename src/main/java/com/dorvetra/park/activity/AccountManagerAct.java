/*
 * Builds the account-management screen entirely in code: a title bar, then absolutely positioned
 * StyledLabelView rows for the account or nickname, the ID, email, phone, password or profile
 * completion and inviter, then a logout button. A clickable row's view id is also the edit type
 * that onClick sends to AccountEditAct through startActivityForResult. onActivityResult switches
 * on the returned result code and refreshes only the matching row from AppManager.accountInfo,
 * which is why the rows are kept in fields after onCreate. Logout shows a non-cancelable progress
 * dialog and hands it to an AccountRefreshRunnable on DisplayProvider.EXECUTOR.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.R;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

public class AccountManagerAct extends BaseActivity implements OnClickListener {
	/**
	 * LOGOUT_BUTTON_ID is 100, outside the row ids used below (1 to 6), so onClick can tell the
	 * logout button from rows that open the editor. Ids 1, 4, 5 and 6 are written as literals in
	 * the code.
	 */
	private final static int LOGOUT_BUTTON_ID = 100, EMAIL_ID = 2, PHONE_ID = 3, EDIT_REQUEST = 1;
	/**
	 * Kept as fields so onActivityResult can change their text after onCreate has built them.
	 */
	private StyledLabelView nicknameItem, emailItem, phoneItem, inviterItem, passwordItem;

	final AccountManagerHandler handler = new AccountManagerHandler(this);

    @Override
    public String getPageName() {
        return "我的-账号管理";
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Tests the event's own key code rather than the keyCode argument. Back finishes the
		// screen; any other key returns false without reaching super.
		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent data) {
		// Results from other requests and cancelled edits are ignored. Otherwise the result code
		// picks the row to refresh; for example, a result of 2 copies user.remark into the email
		// row.
		if (requestCode == EDIT_REQUEST && resultCode != Activity.RESULT_CANCELED) {
			BabyProfile user = AppManager.accountInfo;
			switch (resultCode) {
			case 1:
				nicknameItem.subText = user.getDisplayName();
				nicknameItem.invalidate();
				AppManager.debugMode = true;
				break;
			case EMAIL_ID:
				emailItem.subText = user.remark;
				emailItem.invalidate();
				break;
			case PHONE_ID:
				phoneItem.subText = user.token;
				phoneItem.invalidate();
				break;
			// Result 5 comes back from the profile-completion row. It shows user.account on the
			// top row, turns the password row into id 4 with the change-password label, and sets
			// AppManager.debugMode as case 1 does.
			case 5:
				nicknameItem.subText = user.account;
				nicknameItem.invalidate();
				AppManager.debugMode = true;
				passwordItem.setId(4);
				passwordItem.text = "修改密码";
				break;
			// After an inviter is set, the row becomes read-only: its listener, clickability and
			// mark are removed. Its text is built the same way as in onCreate, as
			// userLabel(cityName) followed by lastSignTime in parentheses.
			case 6:
				inviterItem.setOnClickListener(null);
				inviterItem.setClickable(false);
				inviterItem.hideMark();
				inviterItem.text = "邀请人";
				inviterItem.subText = new StringBuilder().append(BabyProfile.userLabel(user.cityName)).append('(').append(user.lastSignTime).append(')').toString();
				inviterItem.invalidate();
				break;
			default:
				// Any other code returns here, including 4 from the password row, so
				// super.onActivityResult runs only for the handled cases.
				return;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == LOGOUT_BUTTON_ID) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在退出登录...");
			progressDialog.show();
			
			// The dialog is handed to the background task. It stays on screen with no cancel path
			// from this method.
			DisplayProvider.EXECUTOR.execute(new AccountRefreshRunnable(this, progressDialog));
		} else {
			Intent intent = new Intent(this, AccountEditAct.class);
			// The clicked view's id becomes the edit type. Tapping the phone row, for example,
			// sends 3.
			intent.putExtra("com.dorvetra.intent.edittype", id);
			startActivityForResult(intent, EDIT_REQUEST);
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppManager am = AppManager.getInstance();
		final BabyProfile user = am.accountInfo;
		final int screenWidth = AppManager.getScreenWidth(this);
 
		XbLayout layout = new XbLayout(this);
		layout.setBackgroundColor(0xfff5f5f5);
		layout.setScrollContainer(true);
		layout.setVerticalScrollBarEnabled(true);

		TitleBar titleBar = new TitleBar(this, null);
		titleBar.title = "账号管理";
		titleBar.backgroundColor = 0xff19b3ee;
		titleBar.layout(0, 0, screenWidth, TitleBar.titleBarWidth);
		layout.addView(titleBar);

		// All sizes scale from a width factor. With scale 1.5, boxHeight is 150 and each margin
		// and padding is 30.
		final float scale = AppManager.getScaleWidth(this);
		final int boxHeight = Math.round(100 * scale);
		final int marginLeft = Math.round(20 * scale);
		final int marginSection = Math.round(20 * scale); // 组间隔
		// Rows in a group stack with each top equal to the previous bottom. Groups are separated
		// by marginSection.
		int top = TitleBar.titleBarWidth + marginSection;
		final int right = screenWidth - marginLeft;
		final int boxPadding = Math.round(20 * scale);
		final Resources res = getResources();

		StyledLabelView box = new StyledLabelView(this);
		nicknameItem = box;
		box.setOnClickListener(this);
		box.setId(1);
		box.textSize = 46 * scale;
		box.textColor = 0xff666666;
		box.subText = user.getDisplayName();
		box.subTextColor = 0xff5abbf6;
		box.subTextSize = 36 * scale;
		box.backgroundColor = 0xffffffff;
		box.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		box.setBorders(Color.GRAY, 1, 1, 1, 0);
		box.padding = boxPadding;
		box.setHilighted(0xffd5d5d5);
		// Phone accounts get an editable nickname row with the edit icon. Other accounts show a
		// label that cannot be clicked.
		if (user.isPhoneAccount()) {
			box.text = "昵称";
			box.arrowIcon = AppManager.decodeResource(res, R.drawable.user_edit);
		} else {
			box.text = "账号";
			box.setClickable(false);
		}
		
		int bottom = top + boxHeight;
		box.layout(marginLeft, top, right, bottom);
		layout.addView(box);

		// 用户ID
		top = bottom;
		// copy() carries over the nickname row's styling, so only the fields that differ are reset
		// here.
		StyledLabelView box1 = box.copy();
		bottom = top + boxHeight;
		box1.text = "星宝ID";
		box1.subText = String.valueOf(user.getUid());
		box1.setBorders(Color.GRAY, 1, 4, 1, 0);
		box1.setClickable(false);
		box.setLinked(true, box1);
		box1.arrowIcon = null;
		box1.layout(marginLeft, top, right, bottom);
		layout.addView(box1);
		
		// 邮箱
		top = bottom;
		// The email row is copied from the non-clickable ID row. Android's setOnClickListener
		// makes it clickable again.
		emailItem = box1.copy();
		box = emailItem;
		box.setOnClickListener(this);
		box.setId(EMAIL_ID);
		box.text = "邮箱";
		// A null email shows the placeholder text instead.
		box.subText = user.remark == null ? "未设置" : user.remark;
		box.subTextColor = 0xff5abbf6;
		// Reuses the icon already decoded for the nickname row when there is one, and decodes it
		// only for non-phone accounts.
		if (nicknameItem.arrowIcon == null) {
			box.arrowIcon = AppManager.decodeResource(res, R.drawable.user_edit);
		} else {
			box.arrowIcon = nicknameItem.arrowIcon;
		}
		box.setHilighted(0xffd5d5d5);
		bottom = top + boxHeight;
		box.layout(marginLeft, top, right, bottom);
		layout.addView(box);
		
		top = bottom;
		phoneItem = box.copy();
		box = phoneItem;
		emailItem.setLinked(true, box);
		box.setOnClickListener(this);
		box.setId(PHONE_ID);
		box.text = "手机";
		box.subText = user.token == null ? "未设置" : user.token;
		box.setBorders(Color.GRAY, 1, 4, 1, 1);
		box.setLinked(true, null);
		bottom = top + boxHeight;
		box.layout(marginLeft, top, right, bottom);
		layout.addView(box);

		// A new group starts a section gap below the phone row.
		top = bottom + marginSection;
		bottom = top + boxHeight;
		box = nicknameItem.copy();
		passwordItem = box;
		box.setOnClickListener(this);
		// Phone accounts get id 4 (change password); other accounts get id 5 (complete profile),
		// which onActivityResult later converts to 4.
		if (user.isPhoneAccount()) {
			box.setId(4);
			box.text = "修改密码";
		} else {
			box.text = "完善信息";
			box.setId(5);
		}
		box.subText = null;
		box.arrowIcon = null;
		box.setHilighted(0xffd5d5d5);
		box.setMark(0xff9a9a9a, Math.round(26 * scale), Math.round(48 * scale), 1);
		box.setBorders(Color.GRAY, 1, 1, 1, 1);
		box.layout(marginLeft, top, right, bottom);
		layout.addView(box);
		
		// 填邀请码
		top = bottom + marginSection;
		bottom = top + boxHeight;
		box = passwordItem.copy();
		inviterItem = box;
		box.setId(6);
		// An inviter counts as present only when lastSignTime is positive and cityName is non-null
		// and non-empty. Only the else branch adds a click listener and the mark.
		if (user.lastSignTime > 0 && user.cityName != null && !"".equals(user.cityName)) {
			// 已有邀请人
			box.text = "邀请人";
			box.subText = new StringBuilder().append(BabyProfile.userLabel(user.cityName)).append('(').append(user.lastSignTime).append(')').toString();
		} else {
			// 填写邀请人
			box.setOnClickListener(this);
			box.text = "我的邀请人";
			box.subText = "填写";
			box.setMark(0xff9a9a9a, Math.round(26 * scale), Math.round(48 * scale), 1);
		}
		box.setBorders(Color.GRAY, 1, 1, 1, 1);
		box.layout(marginLeft, top, right, bottom);
		layout.addView(box);

		
		// 退出登录按钮
		top = bottom + marginSection * 2;
		bottom = top + boxHeight;
		box = passwordItem.copy();
		box.setOnClickListener(this);
		box.setId(LOGOUT_BUTTON_ID);
		box.cornerRadius = 10f;
		box.text = "退出登录";
		box.textColor = 0xffffffff;
		box.subText = null;
		box.backgroundColor = 0xffff992a;
		box.gravity = Gravity.CENTER;
		box.setBorders(Color.TRANSPARENT, 1, 1, 1, 1);
		box.padding = 0;
		box.setHilighted(0xff0066cc);
		// The copy inherits the password row's mark, so it is hidden for the button.
		box.hideMark();
		box.layout(marginLeft, top, right, bottom);
		layout.addView(box);

        setContentView(layout);
	}
}
