/*
 * Loads member info, dismisses the progress dialog and posts the response to refreshTask as
 * message 1. The response may be null; VipHandler checks it and updates the membership views.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

class MemberQueryRunnable implements Runnable {
	final VIPAct activity;
	private final ProgressDialog dialog;
	
	MemberQueryRunnable(VIPAct activity, ProgressDialog dialog){
		this.activity = activity;
		this.dialog = dialog; 
	}
	
	public void run() {
		
		ApiResponse apiResp = ApiClient.getInstance().loadMemberInfo();
		dialog.dismiss();
		activity.refreshTask.obtainMessage(1, apiResp).sendToTarget();
	}

}
