/*
 * Runs one purchase call on the executor and posts the outcome to the launcher's handler as
 * message 0. arg1 is 200 when the response status code is 200 and -1 otherwise, and obj holds the
 * response, which may be null.
 */
package com.dorvetra.dorvetra.purchase;

import android.os.Message;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.Constants;
import com.dorvetra.util.ImageLoader;

class PurchaseRequest implements Runnable {
	
	final PurchaseLauncher launcher;
	
	private final int payType;
	private final int payExtra;
	
	PurchaseRequest(PurchaseLauncher launcher, int payType, int payExtra) {
		this.launcher = launcher;
		this.payType  = payType;
		this.payExtra = payExtra;
	}
	
	@Override
	public void run() {
		int  payType;
		int  payExtra;
		// When COUNTER_BO is 1, the requested pay type and extra are replaced by 1 and 0; any
		// other value passes them through unchanged.
		if(Constants.COUNTER_BO == 1) {
			payType   = 1;
			payExtra  = 0;
		}
		else
		if(Constants.COUNTER_BO == 0) {
			payType   = this.payType;
			payExtra  = this.payExtra;
		}
		else {
			payType   = this.payType;
			payExtra  = this.payExtra;
		}
		Message uiMsg            = new Message();
		ApiResponse resp         = DataLoader.purchase(launcher.book.getCode(), payType, payExtra);
		int  result              = -1;
		if(resp != null && resp.getStatusCode() == 200) {
			// On success the book's image is loaded under its code before the result is posted.
			ImageLoader.load(launcher.book.buildImagePath(false), launcher.book.getCode());
			result               = 200;
		}
		uiMsg.what = 0;
		uiMsg.arg1 = result;
		uiMsg.obj  = resp;
		launcher.handler.sendMessage(uiMsg);
	}
}
