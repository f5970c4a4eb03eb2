package com.dorvetra.cinema.activity;

import com.dorvetra.park.support.SelectionConfirmListener;

/**
 * Applies the tab chosen in the tab bar once the selection is confirmed.
 */
class MainVideoSelectionListener implements SelectionConfirmListener {

	final XingVideoMainActivity activity;
	
	MainVideoSelectionListener(XingVideoMainActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onSelectionConfirmed() {
        int gIndex = activity.tabBar.getSelectedIndex();
        // refresh runs only when switchTab returns true.
        if(activity.switchTab(gIndex))
            activity.refresh();
    }
}
