package com.dorvetra.huiben.activity;

import com.dorvetra.park.support.SelectionConfirmListener;

/**
 * A tap on the footer of 我的绘本's list: the list comes whole, so the tap loads it again, taking
 * in books got since.
 */
class MyHuibenSelectionListener implements SelectionConfirmListener {

	final MyHuibenActivity activity;

	MyHuibenSelectionListener(MyHuibenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.refreshList(150);
	}
}
