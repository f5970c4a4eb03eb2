package com.dorvetra.park.activity;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

/**
 * Runs the member exchange request off the UI thread and posts the result as message 3.
 */
class LoadMemberRunnable implements Runnable {
	final VIPAct activity;	
	private final int memberId;
	
	LoadMemberRunnable(VIPAct activity, int memberId){
		this.activity = activity;
		this.memberId = memberId;
	}
	
	public void run() {
		
		ApiResponse apiResp = ApiClient.getInstance().exchangeMember(memberId);
		// the reply carries no account data: reload it so the new balance and expiry show
		if (apiResp != null && apiResp.getCode() == 0) ApiClient.getInstance().loadMemberInfo();
		activity.refreshTask.obtainMessage(3, apiResp).sendToTarget();
	}

}
