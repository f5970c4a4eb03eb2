package com.dorvetra.park.activity;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

/**
 * Asks the server again for the books this account bought (getMyAllBooksId.do) and hands the
 * response to SettingAct's handler.
 */
class RecoverDataTask implements Runnable {
	final SettingAct owner;

	RecoverDataTask(SettingAct owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ApiResponse response = ApiClient.getInstance().getMyAllBooksId();
		owner.handler.obtainMessage(SettingHandler.MSG_RECOVERED, response).sendToTarget();
	}
}
