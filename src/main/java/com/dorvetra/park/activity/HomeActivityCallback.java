/*
 * On retry, asks HomeActivity's current fragment to refresh as it does when selected.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.ui.RetryListener;

class HomeActivityCallback implements RetryListener {
	final HomeActivity activity;

	HomeActivityCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.currentFragment.refreshOnSelect();
	}
}
