package com.dorvetra.cinema.activity;

import com.dorvetra.cinema.logic.CinemaStoreApi;

/**
 * Loads the store's series after delayMillis, off the UI thread, and hands the result to the store's
 * data listener.
 */
class CinemasLoader implements Runnable {
	final XingCinemaStoreActivity activity;
	private final int delayMillis;

	CinemasLoader(XingCinemaStoreActivity activity, int delayMillis) {
		this.activity = activity;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		StoreDataListener.pause(delayMillis);
		StoreDataListener.deliver(activity.dataListener, UiHandler.MSG_CINEMAS, CinemaStoreApi.loadCinemas());
	}
}
