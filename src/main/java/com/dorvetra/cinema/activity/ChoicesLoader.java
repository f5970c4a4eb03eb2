package com.dorvetra.cinema.activity;

import com.dorvetra.cinema.logic.CinemaStoreApi;
import com.dorvetra.cinema.model.DataSet;

/**
 * Loads the store's choices page (banners and videos by catalog) after delayMillis, off the UI thread, and hands the result to the store's
 * data listener.
 */
class ChoicesLoader implements Runnable {
	final XingCinemaStoreActivity activity;
	private final int delayMillis;

	ChoicesLoader(XingCinemaStoreActivity activity, int delayMillis) {
		this.activity = activity;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		StoreDataListener.pause(delayMillis);
		StoreDataListener.deliver(activity.dataListener, UiHandler.MSG_CHOICES, CinemaStoreApi.loadChoices(new DataSet()));
	}
}
