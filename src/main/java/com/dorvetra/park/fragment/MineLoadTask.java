package com.dorvetra.park.fragment;

import com.dorvetra.park.api.ApiClient;

/** Asks the server for the account of this session and hands the answer to the mine tab. */
class MineLoadTask implements Runnable {
	final HomeMineFragment fragment;

	MineLoadTask(HomeMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.obtainMessage(MineHandler.MSG_ACCOUNT_LOADED, ApiClient.getInstance().loadMemberInfo())
				.sendToTarget();
	}
}
