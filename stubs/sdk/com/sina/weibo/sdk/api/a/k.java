// Stand-in for the Sina Weibo SDK's share API (obfuscated name com.sina.weibo.sdk.api.a.k): a post
// is answered by starting the calling activity again (single top, so it arrives in onNewIntent)
// with the answer in the intent, as the Weibo client does; a(Intent, j) reads it back.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class k {
	private static final String EXTRA_ERR_CODE = "_weibo_standin_errcode";
	private static final String EXTRA_ERR_MSG = "_weibo_standin_errmsg";

	private final Context context;
	private final String appKey;
	private boolean registered;

	k(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	/** Whether the Weibo client is installed. */
	public boolean a() {
		return w.isClientInstalled();
	}

	/** Registers the app key with the Weibo client; false when there is no client. */
	public boolean d() {
		registered = w.isClientInstalled() && appKey != null;
		return registered;
	}

	/** Whether the client can take posts from this app: installed and registered. */
	public boolean b() {
		return registered && w.isClientInstalled();
	}

	/** Sends a post; false when it could not reach the client. */
	public boolean a(q request) {
		if (!b() || request == null || request.c == null) {
			return false;
		}
		int outcome = w.shareOutcome();
		Intent answer = new Intent(context, context.getClass());
		answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		answer.putExtra(EXTRA_ERR_CODE, outcome);
		answer.putExtra(EXTRA_ERR_MSG, outcome == w.OUTCOME_DONE ? "" : outcome == w.OUTCOME_CANCELLED
				? "cancelled" : "post failed");
		try {
			context.startActivity(answer);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	/** Reads the client's answer from an intent; false when the intent carries none. */
	public boolean a(Intent intent, j handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		e response = new e();
		response.b = intent.getIntExtra(EXTRA_ERR_CODE, w.OUTCOME_FAILED);
		response.c = intent.getStringExtra(EXTRA_ERR_MSG);
		handler.a(response);
		return true;
	}
}
