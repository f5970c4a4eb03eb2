/*
 * Runs the same payment flow as WebPayCallback, but the success and failure titles come from the
 * constructor instead of a renewal flag. Order creation shows WebAct's progress indicator until
 * onComplete. Failures and success show page-controller dialogs, and the success button sets
 * result 1 and reloads the page.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.R;
import com.dorvetra.pay.PayCallback;

class WebRechargeCallback extends PayCallback {
	final WebAct activity;
	private final String successTitle, failureTitle;
	
	WebRechargeCallback(WebAct activity, String successTitle, String failureTitle){
		this.activity = activity;
		this.successTitle = successTitle;
		this.failureTitle = failureTitle;
	}
	
	@Override
	public void onLoginRequired() {
		activity.showLoginPrompt();
	}

	@Override
	public void onOrderFailed(String message) {
		activity.webView.pageController.show(failureTitle, message, "我知道了", null, null, null, false, false);
	}

	@Override
	public void onPaySuccess(String title, String message, String returnURL) {
		activity.webView.pageController.show(successTitle, message, "我知道了", null, new WebRechargeConfirmListener(this), null, false, false);
	}

	@Override
	public void onCreatingOrder() {
		activity.showProgress(null, R.string.recharge_getouttrade);
	}

	@Override
	public void onPayFailed(String message) {
		// Payment failures use a fixed title rather than failureTitle, which covers only order
		// failures.
		activity.webView.pageController.show("支付失败", message, "我知道了", null, null, null, false, false);
	}

	@Override
	public void onComplete() {
		activity.dismissProgress();
	}
}
