package com.dorvetra.cinema.activity;

import com.dorvetra.park.api.CollectCallback;

/**
 * Forwards the result text of a collection request to the detail handler as a toast.
 */
class FavoriteRemoveCallback implements CollectCallback {

	final FavoriteClickListener listener;

	FavoriteRemoveCallback(FavoriteClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResult(String result) {
    	// arg1 is 0, which becomes the toast duration (Toast.LENGTH_SHORT).
    	listener.activity.uiHandler.obtainMessage(SeriesDetailHandler.MSG_SHOW_TOAST, 0, 0, result).sendToTarget();
	}
}
