package com.dorvetra.park.activity;

import com.dorvetra.park.ui.RetryListener;

/** A tap on the downloads list's error panel reads the downloads again. */
class MyDownAudioBottomListener implements RetryListener {
	final MyDownAudioActivity activity;

	MyDownAudioBottomListener(MyDownAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.loadData();
	}
}
