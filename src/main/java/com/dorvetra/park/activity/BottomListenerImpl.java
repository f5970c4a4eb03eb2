package com.dorvetra.park.activity;

import com.dorvetra.park.ui.RetryListener;

/** A tap on the collect list's error panel loads the collection again. */
class BottomListenerImpl implements RetryListener {
	final CollectAudioActivity activity;

	BottomListenerImpl(CollectAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.loadCollects(0);
	}
}
