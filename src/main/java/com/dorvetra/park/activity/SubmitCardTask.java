package com.dorvetra.park.activity;

import com.dorvetra.util.AppServices;

/**
 * VIPActivateAct's "提交": a signed-in account and a 14-digit card number let the card go on to
 * activation.
 */
class SubmitCardTask implements Runnable {
	static final int CARD_LENGTH = 14;

	final VIPActivateAct activity;
	private final String cardNo;

	SubmitCardTask(VIPActivateAct activity, String cardNo) {
		this.activity = activity;
		this.cardNo = cardNo == null ? "" : cardNo.trim();
	}

	@Override
	public void run() {
		if (AppServices.account == null || AppServices.account.getUserId() == 0) {
			activity.handler.sendEmptyMessage(VIPActivateHandler.MSG_NEED_LOGIN);
		} else if (cardNo.length() != CARD_LENGTH || !cardNo.matches("[0-9]+")) {
			activity.handler.obtainMessage(VIPActivateHandler.MSG_ERROR, "卡号有误，请输入14位会员卡号。").sendToTarget();
		} else {
			activity.handler.obtainMessage(VIPActivateHandler.MSG_CARD_OK,
					"会员卡号：" + cardNo + "\n请确认卡号无误后点击『激活』。").sendToTarget();
		}
	}
}
