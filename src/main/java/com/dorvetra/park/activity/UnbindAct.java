/*
 * Tells the user the account was signed in elsewhere. On confirm or back, it applies the member
 * and user ids passed from StartAct, clears the stored members and runs a new check-in. The
 * check-in runs on the executor behind a progress dialog that cannot be cancelled. Its completion
 * message carries the dialog back to the handler, which dismisses it and calls goHome to open the
 * guide or home screen.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.model.CheckinTask;
import com.dorvetra.park.R;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.util.UserPrefs;

/**
 * 在解绑后打开。
 */
public class UnbindAct extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_MID = "com.dorvetra.park.EXTRA_MID_AFTERUNBIND";
	public static final String EXTRA_UID = "com.dorvetra.park.EXTRA_UID_AFTERUNBIND";
	
	private static final int BUTTON_ID_CONFIRM = 1;

	/**
	 * Read from the extras in onCreate; both stay 0 when there are no extras.
	 */
	private int mid;
	private long uid;

	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The worker passes the dialog in msg.obj, and this handler is where it is dismissed.
			final ProgressDialog dlg = (ProgressDialog) msg.obj;
			dlg.dismiss();
			goHome();
		}

	};

	final void goHome() {
		Intent intent = null;
		// A locked session goes to GuideAct, as in StartAct, otherwise to HomeActivity; finish()
		// removes this screen.
		if (AppManager.getSession().isLocked()) {
			intent = new Intent(getApplicationContext(), GuideAct.class);
		} else {
			intent = new Intent(getApplicationContext(), HomeActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
	}

	private void logoutAndRelaunch() {
		UserPrefs session = AppManager.getSession();

		// Each id is written to the session, and sent as an HTTP parameter, only when it differs
		// from the stored value.
		if (mid != session.getLevel()) {
			session.setLevel(mid);
			AppManager.getHttpClient().setParam("mid",
					String.valueOf(mid));
		}
		if (uid != session.getUserId()) {
			session.setUserId(uid);
			AppManager.getHttpClient().setParam("uid",
					String.valueOf(uid));
		}

		session.setMembers((String) null);

		// It cannot be cancelled, so the user waits until the handler dismisses it after the
		// check-in.
		final ProgressDialog dlg = new ProgressDialog(this);
		dlg.setCancelable(false);
		dlg.setMessage("请稍等...");
		dlg.show();

		DisplayProvider.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				CheckinTask request = new CheckinTask();
				// Unlike StartAct, the HTTP status is not checked here: any non-null response with
				// result code 0 updates the sid.
				ApiResponse answer = request.checkin();
				// The app goes on with this check-in's session, as StartAct keeps its own.
				if (answer != null && answer.getResultCode() == 0) {
					AppManager.getSession().setChannel(answer.getSid());
					AppManager.getHttpClient().setParam("sid", answer.getSid());
				}

				// The message is sent whether the check-in succeeded or not, so the dialog closes
				// and goHome runs in every case.
				Message msg = new Message();
				msg.obj = dlg;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public String getPageName() {
		return "被注销提示";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == BUTTON_ID_CONFIRM) {
			logoutAndRelaunch();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.mid = bundle.getInt(EXTRA_MID, 0);
			this.uid = bundle.getLong(EXTRA_UID, 0);
		}

		XbLayout rootLayout = new XbLayout(this);
		rootLayout.setBackgroundColor(0xffebebeb);
		rootLayout.setScrollContainer(true);
		rootLayout.setVerticalScrollBarEnabled(true);

		TitleBar titleBar = new TitleBar(this, null);
		titleBar.title = "友情提示";
		titleBar.subtitle = null;
		titleBar.setBackgroundColor(0xff19b3ee);
		titleBar.layout(0, 0, AppManager.getScreenWidth(this),
				TitleBar.titleBarWidth);
		rootLayout.addView(titleBar);

		float scale = AppManager.getScaleWidth(this);
		// Example with scaleWidth 1.5 and screen height 1920: the button is 150 px high with 30 px
		// margins, the text box runs from titleBarWidth+30 down to 1740, and the button from 1740
		// to 1890.
		int buttonHeight = Math.round(100 * scale);
		int hMargin = Math.round(20 * scale);
		int vMargin = Math.round(20 * scale);

		int left = hMargin;
		int top = TitleBar.titleBarWidth + vMargin;
		int right = AppManager.getScreenWidth(this) - hMargin;
		int bottom = AppManager.getScreenHeight(this) - buttonHeight - vMargin;

		TextView textView = new TextView(this);
		String s = "<p>☆ 您的账号已经在其他终端上登录，为了您的账号安全请重新登录后及时修改密码！</p>";
		textView.setText(Html.fromHtml(s));
		textView.setWidth(right - left);
		textView.setHeight(bottom - top);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		textView.setTextColor(0xff666666);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * scale);
		textView.layout(left, top, right, bottom);
		rootLayout.addView(textView);

		StyledLabelView button = new StyledLabelView(this);
		button.setId(BUTTON_ID_CONFIRM);
		button.setOnClickListener(this);

		button.cornerRadius = 10 * 1.0f;
		button.text = "我知道了";
		button.textSize = 46 * scale;
		button.textColor = 0xFFFFFFFF;
		button.subText = null;
		button.backgroundColor = 0xFFCC0014;
		button.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		button.setBorders(0, 1, 1, 1, 1);
		button.padding = 0;
		button.setHilighted(0xFF0066CC);

		button.layout(left, bottom, right, bottom + buttonHeight);
		rootLayout.addView(button);
		setContentView(rootLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back acts like the confirm button instead of leaving the screen.
			logoutAndRelaunch();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
