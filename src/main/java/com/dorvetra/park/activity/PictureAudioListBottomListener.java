package com.dorvetra.park.activity;

import com.dorvetra.park.ui.RetryListener;

/** A tap on the list's error panel loads the recommended books again. */
class PictureAudioListBottomListener implements RetryListener {
	final PictureAudioListActivity activity;

	PictureAudioListBottomListener(PictureAudioListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.overrideTransition(0);
	}
}
