package com.dorvetra.cinema.activity;

import com.dorvetra.cinema.logic.CinemaStoreApi;

/**
 * Loads the page of the video list that activity.filterParams asks for after delayMillis, off
 * the UI thread, and hands the result to the store's data listener.
 */
class VideosLoader implements Runnable {
	final XingCinemaStoreActivity activity;
	private final int delayMillis;

	VideosLoader(XingCinemaStoreActivity activity, int delayMillis) {
		this.activity = activity;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		StoreDataListener.pause(delayMillis);
		StoreDataListener.deliver(activity.dataListener, UiHandler.MSG_VIDEOS, CinemaStoreApi.loadVideos(activity.filterParams));
	}
}
