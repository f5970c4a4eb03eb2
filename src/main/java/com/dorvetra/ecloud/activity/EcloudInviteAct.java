package com.dorvetra.ecloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.ecloud.lesson.InviteListener;
import com.dorvetra.ecloud.lesson.InviteView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

/**
 * Enter the 8-digit invite code of a class: the server checks it; the right code joins the class
 * and its page opens, a wrong one gets the server's message.
 */
public class EcloudInviteAct extends BaseActivity implements InviteListener {

	private RelativeLayout rootLayout;
	private ProgressDialog progressDialog;
	InviteHandler handler = new InviteHandler(this);
	private boolean submitting = false;

	@Override
	protected void onCreate(Bundle args) {
		rootLayout = new RelativeLayout(getApplicationContext());
		rootLayout.setBackgroundColor(0xfff5f5f5);
		setContentView(rootLayout);

		TitleBar titleBar = new TitleBar(this, new InviteTitleListener(this));
		titleBar.title = "邀请码";
		titleBar.setBackgroundColor(0xffcc0014);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.titleBarHeight));
		rootLayout.addView(titleBar);

		InviteView inviteView = new InviteView(this, this, AppManager.getScale(this));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = TitleBar.titleBarHeight;
		inviteView.setLayoutParams(params);
		rootLayout.addView(inviteView);
		super.onCreate(args);
	}

	@Override
	public synchronized void onInviteCode(String code) {
		if (submitting)
			return;
		submitting = true;
		showProgress("正在验证邀请码···");
		DisplayProvider.EXECUTOR.execute(new InviteTask(this, code));
	}

	/** The code was taken: the class page opens in place of this screen. */
	final void onJoined() {
		dismissProgress();
		submitting = false;
		startActivity(new Intent(this, ECloudGradeDetailAct.class));
		finish();
	}

	final synchronized void onRefused() {
		dismissProgress();
		submitting = false;
	}

	void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "教育云-邀请码";
	}
}
