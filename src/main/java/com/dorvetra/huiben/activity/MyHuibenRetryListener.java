package com.dorvetra.huiben.activity;

import com.dorvetra.park.ui.RetryListener;

/** A tap on 我的绘本's error panel loads the list again. */
class MyHuibenRetryListener implements RetryListener {

	final MyHuibenActivity activity;

	MyHuibenRetryListener(MyHuibenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.refreshList(150);
	}
}
