/*
 * Builds a login screen entirely in code: account and password fields, a login button,
 * find-password and register links, and QQ and WeChat icons, all placed at absolute pixel
 * positions scaled from the screen width. onClick dispatches on the view ids set in onCreate.
 * Password login and third-party login run their work as tasks on DisplayProvider.EXECUTOR. QQ and
 * WeChat first get authorization through listener and handler objects that receive this activity.
 * loginType and loginToken record which login path is active. A LogoutDeviceView can replace the
 * content view, and onAction swaps rootLayout back in.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.dorvetra.app.BaseActivity;
import com.dorvetra.park.wxapi.WXEntryActivity;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.LogoutDeviceView;
import com.dorvetra.ui.BarActionListener;
import com.dorvetra.ui.LabelView;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.HashMap;

/**
 * 登录界面
 */
public class LoginAct extends BaseActivity implements View.OnClickListener,
		BarActionListener {
	/**
	 * Boolean extra read in onCreate into toAccountManager, which is later forwarded to RegAct
	 * when the user chooses to register.
	 */
	public static final String toAccountManagerAct = "com.dorvetra.park.activity.LoginAct_TOACCOUNTMANAGERACT";
	/**
	 * String extra read in onCreate into fromActivity.
	 */
	public static final String fromActivityExtra = "com.dorvetra.park.activity.INTENT_FROMACTIVITY";
	public static final String vipActivityClass = "com.dorvetra.park.activity.VIPAct";

	/**
	 * View ids given with setId in onCreate and matched in onClick's switch, so each value must
	 * differ from the others.
	 */
	private static final int findPwdId = 3;
	private static final int loginButtonId = 4;
	private static final int registerButtonId = 5;

	private static final int qqLoginId = 7;
	private static final int weiboLoginId = 8;
	private static final int wxLoginId = 9;

	/**
	 * rootLayout also gets this activity as click listener, but onClick has no case for this id,
	 * so a background tap only hides the keyboard.
	 */
	private static final int rootLayoutId = 6;

	private static final int modeNone = 0;
	private static final int modeAccountManager = 1;
	private static final int modeMobile = 2;
	private static final int modeFindPwd = 3;
	private ProgressDialog progressDialog;
	Tencent qqAuth;
	private com.sina.weibo.sdk.a.a.a_2 weiboApi;
	LogoutDeviceView deviceView;

	XbLayout rootLayout;
	EditText accountInput;
	EditText passwordInput;

	/**
	 * Set in onClick to 0 for password login, 1 for QQ and 3 for WeChat; every path clears
	 * loginToken when it starts, and login() fills it.
	 */
	int loginType = 0;
	String loginToken = null;
	boolean toAccountManager = false;
	/**
	 * Set only by finishLogin; once true, startThirdPartyLogin ignores further requests.
	 */
	private boolean finishing = false;
	String fromActivity = null;
	String openId = null;

	/**
	 * Touches only the shared dialog from showProgress; the separate dialog made for password
	 * login in onClick is handed to LoginTask and is not reached here.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	final LoginHandler loginHandler = new LoginHandler(this);

	WeChatAuthHandler wxHandler = new WeChatAuthHandler(this);

	/**
	 * Passes its arguments unchanged, in the same order, to LoginTask2. It shows the shared
	 * progress dialog with an empty message first.
	 */
	final void startThirdPartyLogin(int loginType, String loginToken,
			String tokenSecret, int type, String openId, String name) {
		if (!finishing) {
			showProgress("");
			DisplayProvider.EXECUTOR.execute(new LoginTask2(this, loginType,
					loginToken, tokenSecret, type, openId, name));
		}
	}

	/** Third-party login; keeps the id so the device-limit "继续登录" can replay it. */
	final void login(int type, String unique, String name, int gender, String iconUrl, String city) {
		loginType = type;
		loginToken = unique;
		startThirdPartyLogin(type, unique, name, gender, iconUrl, city);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed when the caller is not an Activity, for example an
	 * application or service context; otherwise startActivity fails.
	 */
	public static final void launch(Context context) {
		Intent i = new Intent(context, LoginAct.class);
		if (!(context instanceof Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * 显示等待框
	 */
	void showProgress(String message) {
		// Created lazily once and reused. It is not cancelable, so the back key cannot dismiss it
		// while a task runs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);

		}
		progressDialog.setMessage(message);
		// A repeat call while the dialog is visible only updates the message.
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	final void finishLogin() {
		// The flag is set before finish() so that auth callbacks still pending cannot start a new
		// login.
		finishing = true;
		finish();
	}

	@Override
	public void onAction(int arg) {
		// Any value other than 1 restores the login form, for example after the device list was
		// shown.
		if (arg != 1) {
			setContentView(rootLayout);
		}
	}

	public void showDeviceView(HashMap m) {
		// The device view is built once and reused on later calls, keeping its LoginClickListener.
		if (null == deviceView) {
			deviceView = new LogoutDeviceView(this);
			deviceView.setBackgroundColor(0xFFf5f5f5);
			deviceView.listener = new LoginClickListener(this);
		}
		deviceView.showDeviceList(m, this, this);
		// Replaces the whole login form; onAction is the way back to rootLayout.
		setContentView(deviceView);
	}

	@Override
	public String getPageName() {
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 微博API
		if (weiboApi != null) {
			// Results are forwarded only when weiboApi is non-null, after the base class has
			// handled them.
			weiboApi.a(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, including taps on the background layout.
		AppManager.hideKeyboard(this);
		switch (v.getId()) {
		case findPwdId:
			startActivity(new Intent(this, FindpwdAct.class));
			finishLogin();
			break;
		case registerButtonId:
			Intent it = new Intent(this, RegAct.class);
			it.putExtra("com.dorvetra.park.activity.RegAct_TOACCOUNTMANAGERACT", toAccountManager);
			startActivity(it);
			// RESULT_FIRST_USER lets a caller that started this screen for a result tell that
			// registration was chosen.
			setResult(RESULT_FIRST_USER);
			finishLogin();
			break;
		case loginButtonId:
			// Password login clears any third-party state left from an earlier attempt.
			loginType = 0;
			loginToken = null;
			Editable account = accountInput.getText();
			Editable password = passwordInput.getText();
			// Both fields are required; if either is empty, a toast is shown and no task starts.
			if ((account.length() == 0) || (password.length() == 0)) {
				Toast.makeText(this, "账号或密码不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				// A fresh dialog is made for each attempt and its ownership passes to LoginTask
				// along with the two Editables.
				ProgressDialog progress = new ProgressDialog(this);
				progress.setCancelable(false);
				progress.setMessage("");
				progress.show();
				DisplayProvider.EXECUTOR.execute(new LoginTask(this, account,
						password, progress));
			}
			break;
		case wxLoginId:
			loginType = 3;
			loginToken = null;
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_migu_xingbao";
			// The WeChat API is created once and cached on AppManager. If registerApp fails, it is
			// reset to null, so this tap shows the not-installed toast and the next tap tries
			// again.
			if (AppManager.wxApi == null) {
				// 微信登录
				String wxAppId = "";
				AppManager.wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
				if (!AppManager.wxApi.registerApp(wxAppId)) {
					AppManager.wxApi = null;
				}
			}
			if (AppManager.wxApi != null) {
				// The static handler must be set before sendReq so the authorization reply
				// arriving through WXEntryActivity reaches this activity.
				WXEntryActivity.handler = new WxLoginEventHandler(this);
				if (!AppManager.wxApi.sendReq(req)) {
					Toast.makeText(this, "本次登录失败，请稍后重试！！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "您没有安装微信或者微信版本太低，安装微信后再试吧！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case qqLoginId:
			loginType = 1;
			loginToken = null;
			// An existing valid QQ session is logged out first, so each tap goes through
			// authorization again with scope "all".
			if (qqAuth.isSessionValid()) {
				qqAuth.logout(this);
			}
			qqAuth.login(this, "all", new QqAuthListener(this));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are optional; without them toAccountManager stays false and fromActivity stays
		// null.
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			toAccountManager = extras.getBoolean(toAccountManagerAct);
			fromActivity = extras.getString(fromActivityExtra);
		}

		// onClick's QQ case relies on this instance being non-null.
		qqAuth = Tencent.createInstance("", getApplicationContext());

		rootLayout = new XbLayout(this);
		rootLayout.setId(rootLayoutId);
		rootLayout.setClickable(true);
		rootLayout.setOnClickListener(this);
		rootLayout.setBackgroundColor(0xFFf5f5f5);
		rootLayout.setScrollContainer(true);
		rootLayout.setVerticalScrollBarEnabled(true);

		TitleBar titleBar = new TitleBar(this, null);
		titleBar.title = "";
		titleBar.setBackgroundColor(0xFF19B3EE);
		titleBar.layout(0, 0, AppManager.getScreenWidth(this),
				TitleBar.titleBarWidth);
		rootLayout.addView(titleBar);

		int x = 0;
		int y = 0;
		// Sizes are design units × 2 × scaleWidth. With scaleWidth 0.5, rowHeight =
		// round(50×2×0.5) = 50, padding = 10, x = 10, and the first row starts 10px below the
		// title bar.
		float scaleWidth = AppManager.getScaleWidth(this);
		// 登录输入框背景
		StyledLabelView inputBg = new StyledLabelView(this);
		inputBg.text = "";
		inputBg.textSize = 23 * 2 * scaleWidth;
		inputBg.textColor = 0xFF666666;
		inputBg.backgroundColor = -1;
		inputBg.gravity = Gravity.CENTER_VERTICAL
				| Gravity.LEFT;
		inputBg.setBorders(0xFF888888, 1, 1, 1, 0);
		int rowHeight = Math.round(50 * 2 * scaleWidth);
		int padding = Math.round(10 * 2 * scaleWidth);
		inputBg.padding = padding;
		x = Math.round(10 * 2 * scaleWidth);
		y = TitleBar.titleBarWidth + x;

		int right = AppManager.getScreenWidth(this) - x;

		inputBg.layout(x, y, right, y + rowHeight);
		rootLayout.addView(inputBg);

		// Text starts after twice the padding plus twice the text size. With scaleWidth 0.5,
		// textSize is 23, so cursor = 10 + 20 + 46 = 76.
		int cursor = x + padding * 2 + Math.round(inputBg.textSize * 2);
		// Inputs stop one padding inside the background. Later full-width rows use right + padding
		// to get back to the outer edge.
		right -= padding;

		accountInput = new EditText(this);
		accountInput.setWidth(right - cursor);
		accountInput.setHeight(rowHeight);
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputBg.textSize);
		accountInput.setTextColor(0xFF5ABBF6);
		accountInput.setHint("昵称/邮箱/手机号");
		accountInput.setHintTextColor(0xFFAAAAAA);
		accountInput.setSingleLine();
		accountInput.setGravity(Gravity.CENTER_VERTICAL);
		accountInput.setBackgroundResource(0);
		accountInput.layout(cursor, y, right, y + rowHeight);
		rootLayout.addView(accountInput);

		StyledLabelView lable0 = inputBg.copy();
		lable0.text = "";
		lable0.setBorders(0xFF888888, 1, 4, 1, 1);
		y += rowHeight;
		lable0.layout(x, y, right + padding, y + rowHeight);
		rootLayout.addView(lable0);

		passwordInput = new EditText(this);
		passwordInput.setWidth(right - cursor);
		passwordInput.setHeight(rowHeight);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputBg.textSize);
		passwordInput.setTextColor(0xFF5ABBF6);
		passwordInput.setHint("");
		passwordInput.setHintTextColor(0xFFAAAAAA);
		passwordInput.setSingleLine();
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		passwordInput.setBackgroundResource(0);
		passwordInput.layout(cursor, y, right, y + rowHeight);
		rootLayout.addView(passwordInput);

		// 登录按钮
		y += rowHeight + x * 2;
		StyledLabelView bindingButton = inputBg.copy();
		bindingButton.setOnClickListener(this);
		bindingButton.setId(loginButtonId);
		bindingButton.cornerRadius = 10;
		bindingButton.text = "";
		bindingButton.textColor = 0xFFffffff;
		bindingButton.subText = null;
		bindingButton.backgroundColor = 0xFF6CD047;
		bindingButton.gravity = Gravity.CENTER;
		bindingButton.setBorders(0, 1, 1, 1, 1);
		bindingButton.padding = 0;
		bindingButton.setHilighted(0xFF0066CC);
		bindingButton.layout(x, y, right + padding, y + rowHeight);
		rootLayout.addView(bindingButton);

		// 忘记密码
		y += rowHeight + x;
		StyledLabelView findPwd = new StyledLabelView(this);
		findPwd.setOnClickListener(this);
		findPwd.setId(findPwdId);
		findPwd.padding = x;
		findPwd.text = "";
		findPwd.textSize = 23 * 2 * scaleWidth;
		findPwd.textColor = 0xFF5ABBF6;
		findPwd.gravity = Gravity.CENTER_VERTICAL
				| Gravity.RIGHT;
		findPwd.enableHighlight(0, 0xFFFF992A);
		// Left-aligned width: text width plus x on each side, plus one more x.
		int findPwdWidth = (int) (findPwd.getTextWidth() + x * 2) + x;
		findPwd.layout(x, y, findPwdWidth, y + rowHeight);
		rootLayout.addView(findPwd);

		// 注册
		StyledLabelView mb = findPwd.copy();
		mb.setOnClickListener(this);
		mb.setId(registerButtonId);
		mb.text = "";
		int mbTextWidth = (int) (mb.getTextWidth() + x * 2);
		// The register link is right-aligned to the outer edge on the same row as find-password.
		mb.layout(right + padding - mbTextWidth, y, right + padding, y + rowHeight);
		rootLayout.addView(mb);

		y += rowHeight + x;
		LabelView titleLabel = new LabelView(this);
		titleLabel.text = "";
		titleLabel.textSize = 24 * 2 * scaleWidth;
		titleLabel.textColor = 0xFFAAAAAA;
		titleLabel.setLine(0xFF888888, 0, 0);
		titleLabel.iconSpacing = 10;
		titleLabel.layout(x, y, right + padding, y + rowHeight);
		rootLayout.addView(titleLabel);

		y += rowHeight + x;

		// Two icons share the width with three equal gaps. Screen 720 at scale 0.5: icon 108, gap
		// (720−216)/3 = 168, so QQ spans 168–276 and WeChat 444–552.
		int connectIconWidth = Math.round(108 * 2 * scaleWidth);
		int connectIconSpace = (AppManager.getScreenWidth(this)
				- connectIconWidth * 2) / 3;

		// QQ
		StyledLabelView qqLogo = new StyledLabelView(this);
		qqLogo.leftIcon = AppManager.decodeResource(getResources(),
				R.drawable.login_qq);
		qqLogo.setId(qqLoginId);
		qqLogo.setOnClickListener(this);
		qqLogo.backgroundColor = 0xFF19B3EE;
		qqLogo.centerTextWithIcon = true;
		// Half the width as corner radius makes the square icon a circle.
		qqLogo.cornerRadius = connectIconWidth / 2;
		qqLogo.setHilighted(0xFFD5D5D5);
		qqLogo.layout(connectIconSpace, y, connectIconSpace + connectIconWidth,
				y + connectIconWidth);
		rootLayout.addView(qqLogo);

		int connectTextHeight = Math.round(45 * 2 * scaleWidth);
		StyledLabelView qqText = new StyledLabelView(this);
		// The caption reuses qqLoginId, so tapping the text also starts QQ login.
		qqText.setId(qqLoginId);
		qqText.setOnClickListener(this);
		qqText.text = "";
		qqText.textSize = 20 * 2 * scaleWidth;
		qqText.textColor = 0xFF666666;
		qqText.gravity = Gravity.CENTER;
		qqText.enableHighlight(0, 0xFFFF992A);
		qqText
				.layout(connectIconSpace, y + connectIconWidth, connectIconSpace
						+ connectIconWidth, y + connectIconWidth
						+ connectTextHeight);
		rootLayout.addView(qqText);

		// WX
		StyledLabelView wxLogo = qqLogo.copy();
		wxLogo.leftIcon = AppManager.decodeResource(getResources(),
				R.drawable.login_wx);
		wxLogo.setId(wxLoginId);
		wxLogo.setOnClickListener(this);
		wxLogo.backgroundColor = 0xFF3CB034;
		// x is reused as the WeChat column's left edge; the earlier margin value is no longer
		// needed below.
		x = connectIconSpace * 2 + connectIconWidth;
		wxLogo.layout(x, y, x + connectIconWidth, y + connectIconWidth);
		rootLayout.addView(wxLogo);

		StyledLabelView wx = qqText.copy();
		wx.setId(wxLoginId);
		wx.setOnClickListener(this);
		wx.text = "";
		wx.layout(x, y + connectIconWidth, x + connectIconWidth, y
				+ connectIconWidth + connectTextHeight);
		rootLayout.addView(wx);

		setContentView(rootLayout);
	}

	@Override
	protected void onDestroy() {
		// The shared dialog is dismissed before destruction so its window does not outlive the
		// activity.
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back always closes through finishLogin so the finishing flag is set. Other keys return
		// false without calling super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishLogin();
			handled = true;
		}
		return handled;
	}
}
