package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

/** Loads the coin info (suberGoldInfo.do) off the main thread, closes the dialog, posts message 1. */
class XingbiLoadTask implements Runnable {
	final XingbiAct activity;
	private final ProgressDialog dialog;

	XingbiLoadTask(XingbiAct activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		ApiResponse resp = ApiClient.getInstance().getSuberGoldInfo();
		dialog.dismiss();
		activity.handler.obtainMessage(XingbiHandler.MSG_LOADED, resp).sendToTarget();
	}
}
