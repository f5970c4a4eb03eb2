/*
 * Retry hook for the loading view that reloads the screen through onAction(0), skipping the 150 ms
 * delay used on resume.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.ui.RetryListener;

class MyVideoRefreshListener implements RetryListener {
	final MyVideoActivity activity;
	MyVideoRefreshListener(MyVideoActivity activity){this.activity=activity;}
	@Override
	public void onRetry() {
		activity.onAction(0);
	}
}
