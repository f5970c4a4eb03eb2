/*
 * Receives redeem outcomes: RedeemTask calls one result method, then onFinished.
 */
package com.dorvetra.ui;

public interface RedeemCallback {
	
	public void onSuccess();
	
	public void showMessage(String message);
	
	public void onError(String error);
	
	public void onAlreadyActivated();
	
	public void onNetworkError();
	
	public void onFinished();
}
