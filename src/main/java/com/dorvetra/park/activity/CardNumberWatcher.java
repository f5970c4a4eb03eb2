package com.dorvetra.park.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** A changed card number in BalanceAct must be submitted again: the button goes back to "提交卡号". */
class CardNumberWatcher implements TextWatcher {
	final BalanceAct activity;

	CardNumberWatcher(BalanceAct activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// nothing to do until the change is complete (afterTextChanged)
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// nothing to do until the change is complete (afterTextChanged)
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!"submit".equals(activity.submitButton.getTag())) {
			activity.submitButton.text = "提交卡号";
			activity.submitButton.setTag("submit");
			activity.submitButton.invalidate();
			activity.messageView.setText("");
		}
	}
}
