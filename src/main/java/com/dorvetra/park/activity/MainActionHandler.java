package com.dorvetra.park.activity;

import com.dorvetra.park.support.ActionHandler;

/**
 * The featured tab's paging (BaseXbMainActivity's pageListener, given to its BaseMediaAdapter):
 * a tap on the list's footer loads the next page of the list shown.
 */
class MainActionHandler implements ActionHandler {
	final BaseXbMainActivity activity;

	MainActionHandler(BaseXbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.startLoading();
	}
}
