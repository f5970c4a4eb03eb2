package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

/**
 * Sends one changed account field (accountUpdate.do, name=value) off the UI thread and posts the
 * response to the owner's helper as message 1.
 */
class ModifyInfoTask implements Runnable {
	private final String code;
	private final String value;
	private final ProgressDialog progressDialog;
	final AccountEditAct owner;

	ModifyInfoTask(AccountEditAct owner, String code, String value, ProgressDialog progressDialog) {
		this.owner = owner;
		this.code = code;
		this.value = value;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		ApiResponse response = ApiClient.getInstance().updateAccount(code, value);
		progressDialog.dismiss();
		owner.helper.obtainMessage(1, response).sendToTarget();
	}
}
