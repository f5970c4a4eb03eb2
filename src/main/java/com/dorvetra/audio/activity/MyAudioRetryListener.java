package com.dorvetra.audio.activity;

import com.dorvetra.park.ui.RetryListener;

/**
 * A tap on the error view loads the selected tab's list again.
 */
class MyAudioRetryListener implements RetryListener {
	final MyAudioActivity activity;

	MyAudioRetryListener(MyAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		if (activity.tabBar.getSelectedIndex() == 1) {
			activity.loadPlaylists();
		} else {
			activity.loadAlbums(0);
		}
	}
}
