/*
 * Title bar listener for the series detail screen in which only the back button acts, closing the
 * activity; search and option clicks do nothing.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.ui.TitleBarListener;

class SeriesDetailCloseListener implements TitleBarListener {

	final XingVideoSeriesDetailActivity activity;

	SeriesDetailCloseListener(XingVideoSeriesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchClick() {
	}

	@Override
	public void onOptionClick() {
	}

	@Override
	public void onBackClick() {
		// finish the activity
		activity.finish();
	}
}
