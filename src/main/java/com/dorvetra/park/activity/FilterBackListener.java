package com.dorvetra.park.activity;

import com.dorvetra.park.ui.TitleBarListener;

/** FilterActivity's title bar: back closes the filter page. */
class FilterBackListener implements TitleBarListener {
	final FilterActivity activity;

	FilterBackListener(FilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackClick() {
		activity.finish();
	}

	@Override
	public void onSearchClick() {
		// The bar is built without a search button.
	}

	@Override
	public void onOptionClick() {
		// The bar is built without an option button.
	}
}
