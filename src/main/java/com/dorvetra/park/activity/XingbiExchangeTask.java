package com.dorvetra.park.activity;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

/**
 * Exchanges coins for membership (exchangeMember.do; 1 = 12 months, 0 = 1 month); on success the
 * account is reloaded so the new balance and expiry show; posts message 2.
 */
class XingbiExchangeTask implements Runnable {
	final XingbiAct activity;
	private final int type;

	XingbiExchangeTask(XingbiAct activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		ApiResponse resp = ApiClient.getInstance().exchangeMember(type);
		if (resp != null && resp.getCode() == 0) {
			ApiClient.getInstance().loadMemberInfo();
		}
		activity.handler.obtainMessage(XingbiHandler.MSG_EXCHANGED, resp).sendToTarget();
	}
}
