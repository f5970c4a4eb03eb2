/*
 * Sends the code through ApiClient and maps the reply onto the callback. HTTP 200 with result 0
 * reloads member info and reports success, and 2004 or 2024 report an already-activated code. Any
 * other result code passes the server message to onError, and a null or non-200 reply counts as a
 * network error. onFinished follows every outcome that completes normally.
 */
package com.dorvetra.ui;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

class RedeemTask implements Runnable{
	
	final RedeemCodePresenter form;
	private final String code;
	
	RedeemTask(RedeemCodePresenter presenter,String redeemCode){
		form = presenter;
		code = redeemCode;
	}

	@Override
	public void run() {
		ApiResponse activate = ApiClient.getInstance().redeemCode(code);
		if (activate != null && activate.getStatusCode() == 200) {
			if(activate.getResultCode()==0){
				// the reply carries no account data: reload it so the new expiry shows
				ApiClient.getInstance().loadMemberInfo();
				form.callback.onSuccess();
			}
			else if(activate.getResultCode()==2004 || activate.getResultCode()==2024){
				form.callback.onAlreadyActivated();

			}
			else
				form.callback.onError(activate.getMessage());
		} else{
			form.callback.onNetworkError();
		}
		form.callback.onFinished();
	}
}
