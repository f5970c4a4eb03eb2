package com.dorvetra.park.activity;

import com.dorvetra.park.ui.TitleBarListener;

/**
 * The downloads screen's title bar: back leaves the single tracks for the album list, or closes
 * the screen. The bar is built with neither search nor option button.
 */
class MyDownAudioTitleListener implements TitleBarListener {
	final MyDownAudioActivity activity;

	MyDownAudioTitleListener(MyDownAudioActivity activity) {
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
		if (activity.listView.getAdapter() == activity.adapter) {
			activity.listView.setAdapter(activity.audioAdapter);
		} else {
			activity.finish();
		}
	}
}
