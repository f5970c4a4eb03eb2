package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

/**
 * Sends the baby's birthday (yyyymmdd) as the account's "birthday" (accountUpdate.do) and posts
 * the response to FamilyAct's listener.
 */
class SubmitBirthdayTask implements Runnable {
	final FamilyAct owner;
	private final int birthday;
	private final ProgressDialog progressDialog;

	SubmitBirthdayTask(FamilyAct owner, int birthday, ProgressDialog progressDialog) {
		this.owner = owner;
		this.birthday = birthday;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		ApiResponse response = ApiClient.getInstance().updateAccount("birthday", String.valueOf(birthday));
		progressDialog.dismiss();
		owner.loadListener.obtainMessage(FamilyLoadListener.MSG_BIRTHDAY, birthday, 0, response).sendToTarget();
	}
}
