package com.dorvetra.park.activity;

import com.dorvetra.park.ui.RetryListener;

/** A tap on the panel shown over an empty list looks for downloaded stories again. */
class MyDownTellStoryBottomListener implements RetryListener {
	final MyDownTellStoryActivity activity;

	MyDownTellStoryBottomListener(MyDownTellStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.loadData();
	}
}
