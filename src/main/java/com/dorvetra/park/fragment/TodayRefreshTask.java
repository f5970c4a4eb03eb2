package com.dorvetra.park.fragment;

import java.util.ArrayList;

import com.dorvetra.park.net.ApiResponse;

/**
 * Pull to refresh: loads the newest days again, with no delay, and hands them to the
 * fragment's UiHandler, which replaces the list and closes the pull header.
 */
class TodayRefreshTask implements Runnable {
	final HomeTodayFragment fragment;

	TodayRefreshTask(HomeTodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ArrayList loaded = new ArrayList();
		ApiResponse response = TodayFeed.load(0L, loaded);
		if (response != null && response.getCode() == 0)
			HomeTodayFragment.lastLoadTime = System.currentTimeMillis();
		fragment.handler.obtainMessage(UiHandler.MSG_REFRESHED, new UiHandler.Result(response, loaded)).sendToTarget();
	}
}
