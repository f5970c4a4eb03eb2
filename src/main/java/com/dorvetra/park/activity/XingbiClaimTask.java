package com.dorvetra.park.activity;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

/** Claims a coin reward (gainGolds.do; type 0 daily, 1 rating, 2 sharing) and posts message 3. */
class XingbiClaimTask implements Runnable {
	final XingbiAct activity;
	private final int type;

	XingbiClaimTask(XingbiAct activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		ApiResponse resp = ApiClient.getInstance().gainGolds(type);
		activity.handler.obtainMessage(XingbiHandler.MSG_CLAIMED, type, 0, resp).sendToTarget();
	}
}
