package com.dorvetra.cinema.activity;

import com.dorvetra.park.support.SelectionConfirmListener;

/**
 * Footer of the third tab's list: a tap loads the next page. (Written against another version that
 * switched tabs on a confirmed selection; joined to BaseXbMainActivity's paging.)
 */
class MainVideoSelectionListener implements SelectionConfirmListener {

	final XingVideoMainActivity activity;
	
	MainVideoSelectionListener(XingVideoMainActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onLoadMore() {
        activity.startLoading();
    }
}
