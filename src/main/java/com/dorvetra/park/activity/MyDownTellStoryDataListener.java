package com.dorvetra.park.activity;

import com.dorvetra.park.model.DataChangeListener;

/** The downloads changed: the downloaded stories are looked up again. */
class MyDownTellStoryDataListener implements DataChangeListener {
	final MyDownTellStoryActivity activity;

	MyDownTellStoryDataListener(MyDownTellStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataChanged() {
		activity.loadData();
	}
}
