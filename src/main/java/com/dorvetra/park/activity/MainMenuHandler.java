package com.dorvetra.park.activity;

import com.dorvetra.park.support.widget.TagSelectListener;

/** Picking a catalog in the menu row loads that catalog into the catalog tab's list. */
class MainMenuHandler implements TagSelectListener {
	final BaseXbMainActivity activity;

	MainMenuHandler(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTagSelected(int position) {
		activity.loadThirdPage(position);
	}
}
