package com.dorvetra.cinema.activity;

import com.dorvetra.park.api.CollectCallback;

/**
 * Forwards the result text of a collection request to the detail handler as a toast.
 */
class FavoriteAddCallback implements CollectCallback {

	final FavoriteClickListener listener;

	FavoriteAddCallback(FavoriteClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResult(String result) {
    	// arg1 is 0, which SeriesDetailHandler passes to Toast as the duration, so this is a short
    	// toast.
    	listener.activity.uiHandler.obtainMessage(SeriesDetailHandler.MSG_SHOW_TOAST, 0, 0, result).sendToTarget();
	}
}
