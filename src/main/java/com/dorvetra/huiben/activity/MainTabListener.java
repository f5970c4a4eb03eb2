package com.dorvetra.huiben.activity;

import com.dorvetra.park.support.SelectionConfirmListener;

class MainTabListener implements SelectionConfirmListener {
	
	final HuibenMainActivity activity;
	
	MainTabListener(HuibenMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		// Only a confirm on the 全部 tab triggers a refresh.
		int index = activity.tabMenu.getSelectedIndex();
		if(activity.isAllTab(index)) {
			activity.refreshAllTab();
		}
	}
}
