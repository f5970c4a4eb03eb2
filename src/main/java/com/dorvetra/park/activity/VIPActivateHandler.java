package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * VIPActivateAct's steps: 0 submit the card number, 1 activate it (both under the progress
 * dialog); task results 2 number accepted (obj text), 3 sign-in needed, 4 activated (obj text),
 * 5 error (obj text).
 */
class VIPActivateHandler extends Handler {
	static final int MSG_SUBMIT = 0;
	static final int MSG_ACTIVATE = 1;
	static final int MSG_CARD_OK = 2;
	static final int MSG_NEED_LOGIN = 3;
	static final int MSG_ACTIVATED = 4;
	static final int MSG_ERROR = 5;

	private final WeakReference<VIPActivateAct> activityRef;

	VIPActivateHandler(VIPActivateAct activity) {
		activityRef = new WeakReference<VIPActivateAct>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		VIPActivateAct act = activityRef.get();
		if (act == null) return;
		switch (msg.what) {
		case MSG_SUBMIT:
			act.showProgressDialog("正在提交卡号...", 0);
			act.submitCardNumber();
			break;
		case MSG_ACTIVATE:
			act.showProgressDialog("正在激活会员卡...", 0);
			act.activateMembership();
			break;
		case MSG_CARD_OK:
			act.dismissProgressDialog();
			act.submitButton.setVisibility(View.GONE);
			act.activateButton.setVisibility(View.VISIBLE);
			act.messageView.setText((String) msg.obj);
			break;
		case MSG_NEED_LOGIN:
			act.dismissProgressDialog();
			act.loginPromptLayout.setVisibility(View.VISIBLE);
			break;
		case MSG_ACTIVATED:
			act.dismissProgressDialog();
			act.activateButton.setVisibility(View.GONE);
			act.messageView.setText((String) msg.obj);
			break;
		case MSG_ERROR:
			act.dismissProgressDialog();
			act.showInputState();
			act.messageView.setText((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
