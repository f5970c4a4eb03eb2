package com.dorvetra.park.activity;

import android.app.Activity;

import com.dorvetra.park.R;
import com.dorvetra.pay.PayCallback;

/** Payment steps of a BalanceAct recharge, shown in the page's prompt overlay. */
class RechargeCallback extends PayCallback {
	final BalanceAct owner;
	private final Activity activity;

	RechargeCallback(BalanceAct owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onLoginRequired() {
		owner.keyHandler.showLoginPrompt(activity, "登录后才能充值哦~");
	}

	@Override
	public void onOrderFailed(String message) {
		owner.keyHandler.show("充值失败", message, "我知道了", null, null, null, true, true);
	}

	@Override
	public void onPaySuccess(String title, String message, String returnURL) {
		owner.balanceText.text = owner.account.getBalanceText();
		owner.balanceText.invalidate();
		owner.keyHandler.show("充值成功", message, "我知道了", null, null, null, true, true);
	}

	@Override
	public void onCreatingOrder() {
		owner.showProgress(null, R.string.recharge_getouttrade);
	}

	@Override
	public void onPayFailed(String message) {
		owner.keyHandler.show("支付失败", message, "我知道了", null, null, null, true, true);
	}

	@Override
	public void onComplete() {
		owner.dismissProgress();
	}
}
