package com.dorvetra.park.activity;

import com.dorvetra.park.api.ApiClient;

/**
 * Reloads the account (its user id is needed to charge) before a recharge of amount yuan, then
 * lets BalanceStateHelper open the pay dialog.
 */
class RechargeTask implements Runnable {
	final BalanceAct activity;
	private final int amount;
	private final RechargeCallback callback;

	RechargeTask(BalanceAct activity, int amount, RechargeCallback callback) {
		this.activity = activity;
		this.amount = amount;
		this.callback = callback;
	}

	@Override
	public void run() {
		ApiClient.getInstance().loadMemberInfo();
		activity.stateHelper.obtainMessage(BalanceStateHelper.MSG_ACCOUNT_LOADED, amount, 0, callback).sendToTarget();
	}
}
