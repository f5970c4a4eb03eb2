package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

/**
 * Sends the parent role and baby gender, packed as role << 2 | gender, as the account's "gender"
 * (accountUpdate.do) and posts the response to FamilyAct's listener.
 */
class SubmitSelectionTask implements Runnable {
	final FamilyAct owner;
	private final int param;
	private final ProgressDialog progressDialog;

	SubmitSelectionTask(FamilyAct owner, int param, ProgressDialog progressDialog) {
		this.owner = owner;
		this.param = param;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		ApiResponse response = ApiClient.getInstance().updateAccount("gender", String.valueOf(param));
		progressDialog.dismiss();
		owner.loadListener.obtainMessage(FamilyLoadListener.MSG_SELECTION, param, 0, response).sendToTarget();
	}
}
