/*
 * Handles the series title bar: search opens the search screen with type 48, the option button
 * does nothing, and back closes the activity.
 */
package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.park.ui.TitleBarListener;

class SeriesNavListener implements TitleBarListener {
	
	final DorveTraSeriesActivity activity;
	
	SeriesNavListener(DorveTraSeriesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSearchClick() {
		SearchAct.start(activity, 48, null, false);
	}
	
	@Override
	public void onOptionClick() {
	}
	
	@Override
	public void onBackClick() {
		activity.finish();
	}
}
