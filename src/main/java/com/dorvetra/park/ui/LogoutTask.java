/*
 * Runnable that calls the device deletion API for a user, dismisses the progress dialog, then
 * posts the outcome to the view's helper handler.
 */
package com.dorvetra.park.ui;

import android.app.ProgressDialog;
import android.os.Message;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

class LogoutTask implements Runnable {
	final LogoutDeviceView view;
	private final String userId;
	private final ProgressDialog progressDialog;

	LogoutTask(LogoutDeviceView logoutDeviceView, String userId,
			ProgressDialog progressDialog) {
		this.view = logoutDeviceView;
		this.userId = userId;
		this.progressDialog = progressDialog;
	}

	public void run() {
		ApiResponse ar = ApiClient.getInstance().deleteDevice(userId);
		// A missing response or any status other than 200 becomes -1, which the handler reports as
		// a network failure.
		int what = (ar == null || ar.getStatus() != 200) ? -1 : 200;
		progressDialog.dismiss();
		Message msg = view.helper.obtainMessage(what, ar);
		msg.sendToTarget();
	}
}
