package com.dorvetra.park.activity;

import com.dorvetra.park.ui.RetryListener;

/** A tap on the error panel loads the selected tab again from its start. */
class MainRetryHandler implements RetryListener {
	final BaseXbMainActivity activity;

	MainRetryHandler(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.refreshList(activity.titleBar.getSelectedIndex(), 0);
	}
}
