package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.pay.RechargeDialogs;

import java.lang.ref.WeakReference;

/**
 * BalanceAct's task results, each closing the progress dialog first: 1 account reloaded for a
 * recharge (arg1 = yuan, obj = the RechargeCallback), 2 card details (obj text), 3 card used
 * (obj message), 4 error (obj message).
 */
class BalanceStateHelper extends Handler {
	static final int MSG_ACCOUNT_LOADED = 1;
	static final int MSG_CARD_DETAILS = 2;
	static final int MSG_CARD_USED = 3;
	static final int MSG_ERROR = 4;

	private final WeakReference<BalanceAct> activityRef;

	BalanceStateHelper(BalanceAct activity) {
		activityRef = new WeakReference<BalanceAct>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BalanceAct act = activityRef.get();
		if (act == null) return;
		act.dismissProgress();
		switch (msg.what) {
		case MSG_ACCOUNT_LOADED: {
			RechargeCallback callback = (RechargeCallback) msg.obj;
			int amount = msg.arg1;
			if (act.account.getUserId() == 0) {
				callback.onLoginRequired();
			} else {
				RechargeDialogs.pay(act, act.account.getUserId(), "星宝乐园充值",
						"星宝乐园充值/n金额：" + amount + "元", amount, 0,
						callback, -1, null, null);
			}
			break;
		}
		case MSG_CARD_DETAILS:
			act.messageView.setText((String) msg.obj);
			act.submitButton.text = "使用星宝卡";
			act.submitButton.setTag("use");
			act.submitButton.invalidate();
			break;
		case MSG_CARD_USED:
			act.balanceText.text = act.account.getBalanceText();
			act.balanceText.invalidate();
			act.cardNumberInput.setText("");
			act.keyHandler.show("星宝卡充值", (String) msg.obj, "我知道了", null, null, null, true, true);
			break;
		case MSG_ERROR:
			act.keyHandler.show("星宝卡充值", (String) msg.obj, "我知道了", null, null, null, true, true);
			break;
		default:
			break;
		}
	}
}
