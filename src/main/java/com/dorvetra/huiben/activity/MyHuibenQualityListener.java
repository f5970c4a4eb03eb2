package com.dorvetra.huiben.activity;

import com.dorvetra.park.support.widget.TagSelectListener;

/** Picking a category in 我的绘本's catalog row shows that category's books. */
class MyHuibenQualityListener implements TagSelectListener {

	final MyHuibenActivity activity;

	MyHuibenQualityListener(MyHuibenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTagSelected(int position) {
		activity.handler.showCategory(position);
	}
}
