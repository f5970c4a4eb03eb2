/*
 * Runs in the background: it sends the account details through ApiClient.completeSnsAccount,
 * dismisses the progress dialog, and posts the ApiResponse to the owner's helper handler as
 * message 1.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

class AccountEditTask implements Runnable {
	private final String accountInfo;
	private final ProgressDialog progressDialog;
	final AccountEditAct owner;

	AccountEditTask(AccountEditAct owner, String accountInfo,
			ProgressDialog progressDialog) {
		this.owner = owner;
		this.accountInfo = accountInfo;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		ApiResponse response;
		// the first 32 characters are sent as the second argument
		response = ApiClient.getInstance().completeSnsAccount(accountInfo.substring(32, accountInfo.length()), accountInfo.substring(0, 32));
		progressDialog.dismiss();
		owner.helper.obtainMessage(1, response).sendToTarget();
	}
}
