/*
 * LoginClickListener starts this background login: it sends the account and hashed password
 * through ApiClient.login and posts the outcome to LoginAct's loginHandler.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.text.Editable;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

class LoginClickTask implements Runnable {
	private final Editable accountText;
	private final Editable passwordText;
	private final ProgressDialog progressDialog;
	final LoginClickListener owner;

	LoginClickTask(LoginClickListener owner, Editable accountText, Editable passwordText,
			ProgressDialog progressDialog) {
		this.owner = owner;
		this.accountText = accountText;
		this.passwordText = passwordText;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		int code;
		ApiResponse response = ApiClient.getInstance().login(accountText.toString(), CodecUtils.hashPassword(passwordText.toString()));
		// Status 200 gives message code 200 even when the response code is nonzero; only code 0
		// saves the account.
		if (response != null && response.getStatus() == 200) {
			if (response.getCode() == 0)
				AppManager.getInstance().saveAccount(true);
			code = 200;
		} else {
			// A null response or any other status gives -1.
			code = -1;
		}
		progressDialog.dismiss();
		// The response, possibly null, travels as the message object with the code as its what
		// value.
		owner.owner.loginHandler.obtainMessage(code, response).sendToTarget();
	}
}
