package com.dorvetra.huiben.activity;

import com.dorvetra.park.support.SelectionConfirmListener;

class MainTabListener implements SelectionConfirmListener {
	
	final HuibenMainActivity activity;
	
	MainTabListener(HuibenMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		// Only a tap on the 全部 tab's footer loads its next page.
		int index = activity.titleBar.getSelectedIndex();
		if(activity.onAction(index)) {
			activity.startLoading();
		}
	}
}
