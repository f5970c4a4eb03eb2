/*
 * Passed to VideoListLoaderFactory in MyVideoActivity, this listener answers onLoadMore by opening
 * XingVideoMainActivity from the current activity.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.support.SelectionConfirmListener;

class MyVideoMainNavigator implements SelectionConfirmListener {
	final MyVideoActivity activity;
	MyVideoMainNavigator(MyVideoActivity activity){this.activity=activity;}
	@Override public void onLoadMore() {
		XingVideoMainActivity.start(activity);
	}
}
