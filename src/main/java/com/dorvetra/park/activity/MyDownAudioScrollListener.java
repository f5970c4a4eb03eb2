package com.dorvetra.park.activity;

import com.dorvetra.park.ui.ListScrollListener;

/**
 * The album list reached its end. The downloads are read whole, so there is no next page: the
 * record is read again (taking in downloads finished meanwhile) unless a read is under way.
 */
class MyDownAudioScrollListener implements ListScrollListener {
	final MyDownAudioActivity activity;

	MyDownAudioScrollListener(MyDownAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollEnd() {
		if (activity.loaded) {
			activity.loaded = false;
			activity.loadData();
		}
	}
}
