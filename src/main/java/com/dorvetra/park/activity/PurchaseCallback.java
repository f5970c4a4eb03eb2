package com.dorvetra.park.activity;

import com.dorvetra.park.R;
import com.dorvetra.pay.PayCallback;

/**
 * Payment steps of a web-page order in WebAct; after a successful payment the page moves on to
 * redirectUrl (or callbackUrl when none is given, or reloads).
 */
class PurchaseCallback extends PayCallback {
	final WebAct activity;
	private final String redirectUrl, callbackUrl;

	PurchaseCallback(WebAct activity, String redirectUrl, String callbackUrl) {
		this.activity = activity;
		this.redirectUrl = redirectUrl;
		this.callbackUrl = callbackUrl;
	}

	@Override
	public void onLoginRequired() {
		activity.showLoginPrompt();
	}

	@Override
	public void onOrderFailed(String message) {
		activity.webView.pageController.show("购买失败", message, "我知道了", null, null, null, false, false);
	}

	@Override
	public void onPaySuccess(String title, String message, String returnURL) {
		activity.setResult(1);
		String next = redirectUrl != null && redirectUrl.length() > 0 ? redirectUrl : callbackUrl;
		activity.loadPage(next != null && next.length() > 0 ? next : activity.pageUrl);
		activity.webView.pageController.show("购买成功", message, "我知道了", null, null, null, false, false);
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
