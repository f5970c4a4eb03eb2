package com.dorvetra.park.activity;

import com.dorvetra.park.ui.TitleBarListener;

/** The downloaded tell-stories' title bar: back closes the screen; it has no search or option. */
class MyDownTellStoryTitleListener implements TitleBarListener {
	final MyDownTellStoryActivity activity;

	MyDownTellStoryTitleListener(MyDownTellStoryActivity activity) {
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
		activity.finish();
	}
}
