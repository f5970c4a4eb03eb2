package com.dorvetra.park.activity;

import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

/**
 * Sends the feedback text (advice.do) with the account's phone and e-mail as contact, and posts
 * the response to FeedbackAct's callback.
 */
class FeedbackSubmitTask implements Runnable {
	/** Kind of message sent to advice.do: a user's advice (inferred; the code names no other kind). */
	private static final String TYPE_ADVICE = "1";
	final FeedbackAct owner;
	private final String text;

	FeedbackSubmitTask(FeedbackAct owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() {
		BabyProfile account = AppManager.accountInfo;
		ApiResponse response = ApiClient.getInstance().advice(text, account.token, account.remark, TYPE_ADVICE);
		owner.callback.obtainMessage(0, response).sendToTarget();
	}
}
