package com.dorvetra.cinema.activity;

import com.dorvetra.park.ui.RetryListener;

/**
 * Reloads the series detail when the loading view asks for a retry.
 */
class SeriesDetailRetryListener implements RetryListener {

	final XingVideoSeriesDetailActivity activity;

	SeriesDetailRetryListener(XingVideoSeriesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		// The argument is 0, so the retry starts loading without waiting.
		activity.onAction(0);
	}
}
