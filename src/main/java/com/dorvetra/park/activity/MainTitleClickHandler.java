package com.dorvetra.park.activity;

import com.dorvetra.park.support.view.TabListener;

/** Picking a tab of the title shows that tab's list, loading it when it has none yet. */
class MainTitleClickHandler implements TabListener {
	final BaseXbMainActivity activity;

	MainTitleClickHandler(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int index) {
		activity.refreshList(index, 0);
	}
}
