package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.text.Editable;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

/**
 * Asks the server to mail a new password (findPwd.do) off the UI thread and posts the response to
 * the screen's callback.
 */
class FindpwdTask implements Runnable {
	private final Editable account;
	private final Editable email;
	private final ProgressDialog progressDialog;
	final FindpwdAct owner;

	FindpwdTask(FindpwdAct owner, Editable account, Editable email, ProgressDialog progressDialog) {
		this.owner = owner;
		this.account = account;
		this.email = email;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		ApiResponse response = ApiClient.getInstance().findPwd(account.toString(), email.toString());
		progressDialog.dismiss();
		owner.findTask.obtainMessage(0, response).sendToTarget();
	}
}
