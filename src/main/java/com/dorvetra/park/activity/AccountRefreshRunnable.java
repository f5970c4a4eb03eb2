/*
 * Calls the unbind endpoint and, on code 0, clears the cached account's sign time, city, school
 * and range fields, saves the account and resets the theme. It then dismisses the progress dialog
 * and posts message 3 to the activity handler with the response as obj. arg1 is 0 when HTTP 200
 * came back and 1 otherwise, which includes a null response.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.util.AppManager;
import com.dorvetra.util.ThemeUtils;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

class AccountRefreshRunnable implements Runnable {
	final AccountManagerAct activity;
	private final ProgressDialog dialog;
	
	AccountRefreshRunnable(AccountManagerAct activity, ProgressDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void run() {
		ApiClient apiClient = ApiClient.getInstance();
		final ApiResponse apiResp = apiClient.unBind();
		
		// A 200 reply with a nonzero code is still posted with arg1 0; only code 0 changes local
		// state.
		if(apiResp != null && apiResp.getHttpStatus() == 200){
			if(apiResp.getCode() == 0){
				final BabyProfile account = AppManager.accountInfo;
				
				account.lastSignTime = 0;
				account.cityName = null;
				account.schoolName = null;
				account.rangeEnd = "00000000000000000000000000000000";
				account.rangeStart = "00000000000000000000000000000000";
				
				AppManager.getInstance().saveAccount(true);
				
				ThemeUtils.reset();
				
			}
			
			dialog.dismiss();
			
			activity.handler.obtainMessage(3, 0, 0, apiResp).sendToTarget();
			
			
		}else {
			dialog.dismiss();
			activity.handler.obtainMessage(3, 1, 0, apiResp).sendToTarget();
		}
	}

}
