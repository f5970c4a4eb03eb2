package com.dorvetra.park.fragment;

import java.util.ArrayList;

import com.dorvetra.park.net.ApiResponse;

/**
 * Loads the today feed off the main thread and hands the result to the fragment's UiHandler.
 * With before == 0 it loads the newest days and the list is replaced; otherwise it loads the
 * days older than before and they are appended (the list was scrolled to its end).
 */
class TodayLoadTask implements Runnable {
	final HomeTodayFragment fragment;
	final int delay;
	final long before;

	TodayLoadTask(HomeTodayFragment fragment, int delay) {
		this(fragment, delay, 0L);
	}

	TodayLoadTask(HomeTodayFragment fragment, int delay, long before) {
		this.fragment = fragment;
		this.delay = delay;
		this.before = before;
	}

	@Override
	public void run() {
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
		}
		ArrayList loaded = new ArrayList();
		ApiResponse response = TodayFeed.load(before, loaded);
		if (response != null && response.getCode() == 0)
			HomeTodayFragment.lastLoadTime = System.currentTimeMillis();
		int what = before == 0 ? UiHandler.MSG_LOADED : UiHandler.MSG_MORE_LOADED;
		fragment.handler.obtainMessage(what, new UiHandler.Result(response, loaded)).sendToTarget();
	}
}
