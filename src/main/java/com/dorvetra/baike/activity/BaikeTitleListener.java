package com.dorvetra.baike.activity;

import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.ui.BarActionListener;
import com.dorvetra.util.ResourceTypes;

/** The list's title bar: back (0) closes it, 搜索 (1) opens the search for encyclopedia entries. */
class BaikeTitleListener implements BarActionListener {
	final BaikeListActivity activity;

	BaikeTitleListener(BaikeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionCode) {
		if (actionCode == 0) {
			activity.finish();
		} else if (actionCode == 1) {
			SearchAct.start(activity, ResourceTypes.TYPE_BAIKE, null, false);
		}
	}
}
