package com.dorvetra.park.activity;

import com.dorvetra.park.ui.TitleBarListener;

/**
 * The collect screen's title bar: back leaves the single tracks for the album list, or closes
 * the screen. The bar is built with neither search nor option button.
 */
class CollectTitleListener implements TitleBarListener {
	final CollectAudioActivity activity;

	CollectTitleListener(CollectAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchClick() {
		// The bar is built without a search button.
	}

	@Override
	public void onOptionClick() {
		// The bar is built without an option button.
	}

	@Override
	public void onBackClick() {
		if (activity.listView.getAdapter() == activity.audioAdapter) {
			activity.listView.setAdapter(activity.songAdapter);
		} else {
			activity.finish();
		}
	}
}
