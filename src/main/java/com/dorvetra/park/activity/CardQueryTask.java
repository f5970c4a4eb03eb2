package com.dorvetra.park.activity;

/**
 * "提交卡号" in BalanceAct: checks the typed star card number (16 digits) and shows it back
 * for confirmation before it is used.
 */
class CardQueryTask implements Runnable {
	static final int CARD_LENGTH = 16;

	final BalanceAct activity;
	private final String cardNo;

	CardQueryTask(BalanceAct activity) {
		this.activity = activity;
		this.cardNo = activity.cardNumberInput.getText().toString().trim();
	}

	@Override
	public void run() {
		if (cardNo.length() != CARD_LENGTH || !cardNo.matches("[0-9]+")) {
			activity.stateHelper.obtainMessage(BalanceStateHelper.MSG_ERROR, "请输入16位星宝卡号").sendToTarget();
			return;
		}
		StringBuilder sb = new StringBuilder("星宝卡号：");
		for (int i = 0; i < cardNo.length(); i += 4) {
			sb.append(cardNo, i, i + 4).append(' ');
		}
		sb.append("\n点击『使用星宝卡』将卡内金额充入您的账户。");
		activity.stateHelper.obtainMessage(BalanceStateHelper.MSG_CARD_DETAILS, sb.toString()).sendToTarget();
	}
}
