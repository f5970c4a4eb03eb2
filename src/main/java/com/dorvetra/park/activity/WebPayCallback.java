/*
 * Shows payment stages inside WebAct: a progress indicator from order creation until onComplete,
 * page-controller dialogs for failures and success, and a login prompt when needed. isRenewal
 * chooses renewal or purchase titles, and the success button sets result 1 and reloads the page.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.R;
import com.dorvetra.pay.PayCallback;

class WebPayCallback extends PayCallback {
	final WebAct activity;
	private final boolean isRenewal;
	
	WebPayCallback(WebAct activity, boolean isRenewal){
		this.activity = activity;
		this.isRenewal = isRenewal;
	}
	
	@Override
	public void onLoginRequired() {
		activity.showLoginPrompt();
	}

	@Override
	public void onOrderFailed(String message) {
		activity.webView.pageController.show(isRenewal ? "续费失败" : "购买失败", message, "我知道了", null, null, null, false, false);
	}

	@Override
	public void onPaySuccess(String title, String message, String returnURL) {
		// Unlike the failure dialogs, this one gets a button listener that reports success back
		// and reloads the page.
		activity.webView.pageController.show(isRenewal ? "续费成功" : "购买成功", message, "我知道了", null, new WebPayConfirmListener(this), null, false, false);
	}

	@Override
	public void onCreatingOrder() {
		activity.showProgress(null, R.string.recharge_getouttrade);
	}

	@Override
	public void onPayFailed(String message) {
		activity.webView.pageController.show("支付失败", message, "我知道了", null, null, null, false, false);
	}

	@Override
	public void onComplete() {
		activity.dismissProgress();
	}
}
