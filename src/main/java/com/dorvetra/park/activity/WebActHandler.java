package com.dorvetra.park.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs the web page's JS requests on the main thread: 1 pays the order in a PayRequest, 2 opens
 * the registration screen.
 */
class WebActHandler extends Handler {
	private final WeakReference<WebAct> activityRef;

	WebActHandler(WebAct activity) {
		activityRef = new WeakReference<WebAct>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		WebAct activity = activityRef.get();
		if (activity == null) return;
		if (msg.what == 1) {
			PayRequest request = (PayRequest) msg.obj;
			activity.startPurchase(request.body, request.body, request.fee, request.type, request.period,
					request.count, request.payChannel, request.callbackUrl);
		} else if (msg.what == 2) {
			activity.startActivity(new Intent(activity, RegAct.class));
		}
	}
}
