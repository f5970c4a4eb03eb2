/*
 * Maps each payment stage to VIPAct's confirm overlay. Order creation shows a message with no
 * button, and order, payment or login failures show titled dialogs. Success shows a dialog whose
 * button refreshes membership. isRenewal picks renewal or purchase wording for the titles, and
 * onComplete removes the overlay.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.R;
import com.dorvetra.pay.PayCallback;
import com.dorvetra.ui.PromptOverlay;

class VipPayCallback extends PayCallback {
	final VIPAct activity;
	private final boolean isRenewal;
	
	VipPayCallback(VIPAct activity, boolean isRenewal){
		this.activity = activity;
		this.isRenewal = isRenewal;
	}
	
	@Override
	public void onLoginRequired() {
		activity.getConfirmDialog().showLoginPrompt(activity, "登录后才能购买会员哦~", 2001, VIPAct.class.getName());
	}

	@Override
	public void onOrderFailed(String message) {
		activity.getConfirmDialog().show(isRenewal ? "续费失败" : "购买失败", message, "我知道了", null, null, null, false, false);
	}

	@Override
	public void onPaySuccess(String title, String message, String returnURL) {
		PromptOverlay dialog = activity.getConfirmDialog();
		// The dialog instance is passed to the listener, so its click removes this same overlay.
		dialog.show(isRenewal ? "续费成功" : "购买成功", message, "我知道了", null, new VipPayConfirmListener(this, dialog), null, false, false);
	}

	@Override
	public void onCreatingOrder() {
		// No button labels or listeners are passed, so this message offers nothing to tap.
		activity.getConfirmDialog().show(isRenewal ? "续费会员" : "购买会员", activity.getString(R.string.recharge_getouttrade), null, null, null, null, false, false);
	}

	@Override
	public void onPayFailed(String message) {
		activity.getConfirmDialog().show("支付失败", message, "我知道了", null, null, null, false, false);
	}

	@Override
	public void onComplete() {
		activity.getConfirmDialog().removeOverlay();
	}
}
