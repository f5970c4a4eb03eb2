/*
 * Background login run directly for LoginAct. It sends the account and hashed password through
 * ApiClient.login, saves the account and reloads the theme on success, and posts the result to
 * loginHandler.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.text.Editable;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ThemeUtils;

class LoginTask implements Runnable {
	private final Editable accountText;
	private final Editable passwordText;
	private final ProgressDialog progressDialog;
	final LoginAct owner;

	LoginTask(LoginAct owner, Editable accountText, Editable passwordText,
			ProgressDialog progressDialog) {
		this.owner = owner;
		this.accountText = accountText;
		this.passwordText = passwordText;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		ApiResponse response;
		int code;
		response = ApiClient.getInstance().login(accountText.toString(), CodecUtils.hashPassword(passwordText.toString()));
		// A null response or a status other than 200 is reported as -1.
		if (response == null || response.getStatus() != 200) {
			code = -1;
		} else {
			// Status 200 always reports 200, but only response code 0 saves the account and
			// reloads the theme.
			if (response.getCode() == 0) {
				AppManager.getInstance().saveAccount(true);
				ThemeUtils.reload();
			}
			code = 200;
		}
		progressDialog.dismiss();
		// The response, possibly null, rides as the message object.
		owner.loginHandler.obtainMessage(code, response).sendToTarget();
	}
}
