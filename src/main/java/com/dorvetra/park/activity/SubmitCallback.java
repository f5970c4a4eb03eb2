package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.park.net.ApiResponse;

import java.lang.ref.WeakReference;

/**
 * Result of FeedbackSubmitTask: the submitting page shows the outcome and its button becomes a
 * red "返回" that closes the screen.
 */
class SubmitCallback extends Handler {
	private final WeakReference<FeedbackAct> ownerRef;

	SubmitCallback(FeedbackAct owner) {
		ownerRef = new WeakReference<FeedbackAct>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		FeedbackAct act = ownerRef.get();
		if (act == null)
			return;
		ApiResponse response = (ApiResponse) msg.obj;
		if (response != null && response.getStatus() == 200 && response.getCode() == 0)
			act.statusText.setText("提交成功，感谢您的反馈！");
		else if (response != null && response.getStatus() == 200)
			act.statusText.setText(response.getMessage());
		else
			act.statusText.setText("由于网络原因未能提交，请稍后再试！");
		act.waitButton.text = "返回";
		act.waitButton.bgColor = 0xffcc0014;
		act.waitButton.setClickable(true);
		act.waitButton.invalidate();
		act.submitting = false;
	}
}
