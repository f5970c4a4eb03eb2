package com.dorvetra.park.activity;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

/**
 * "使用星宝卡" in BalanceAct: consumes the card (cardConsume.do); on success the account is
 * reloaded so the new balance shows.
 */
class UseCardTask implements Runnable {
	final BalanceAct activity;
	private final String cardNo;

	UseCardTask(BalanceAct activity) {
		this.activity = activity;
		this.cardNo = activity.cardNumberInput.getText().toString().trim();
	}

	@Override
	public void run() {
		ApiResponse resp = ApiClient.getInstance().cardConsume(cardNo);
		if (resp == null) {
			activity.stateHelper.obtainMessage(BalanceStateHelper.MSG_ERROR, "由于网络原因未能使用星宝卡，请稍后再试！").sendToTarget();
		} else if (resp.getCode() == 0) {
			ApiClient.getInstance().loadMemberInfo();
			String msg = resp.getMessage();
			activity.stateHelper.obtainMessage(BalanceStateHelper.MSG_CARD_USED,
					msg != null && msg.length() > 0 ? msg : "星宝卡充值成功！").sendToTarget();
		} else {
			activity.stateHelper.obtainMessage(BalanceStateHelper.MSG_ERROR,
					"星宝卡充值失败：" + resp.getMessage() + "(" + resp.getCode() + ")").sendToTarget();
		}
	}
}
