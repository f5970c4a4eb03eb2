package com.dorvetra.cinema.activity;

import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.ui.BarActionListener;

/**
 * The store's title bar: back (0) leaves the store, the right button (1, "搜索") opens the video
 * search.
 */
class StoreSearchListener implements BarActionListener {
	final XingCinemaStoreActivity activity;

	StoreSearchListener(XingCinemaStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int action) {
		if (action == 0) {
			activity.finishWithTransition(5);
		} else if (action == 1) {
			SearchAct.start(activity, 96, null, false);
		}
	}
}
