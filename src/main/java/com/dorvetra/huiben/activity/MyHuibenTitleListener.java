package com.dorvetra.huiben.activity;

import com.dorvetra.park.ui.TitleBarListener;

/** 我的绘本's title bar has only the back button: it closes the page. */
class MyHuibenTitleListener implements TitleBarListener {

	final MyHuibenActivity activity;

	MyHuibenTitleListener(MyHuibenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchClick() {
		// The bar is built without a search button.
	}

	@Override
	public void onOptionClick() {
		// The bar is built without an option.
	}

	@Override
	public void onBackClick() {
		activity.closePage();
	}
}
