/*
 * Forwards the outcome text of an add-to-favorites request to the series detail handler, which
 * shows it as a short toast on the handler's thread.
 */
package com.dorvetra.cinema.activity;

import android.widget.Toast;

import com.dorvetra.park.api.CollectCallback;

class FavoriteAddCallback implements CollectCallback {

	final FavoriteClickListener listener;

	FavoriteAddCallback(FavoriteClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResult(String result) {
    	// SeriesDetailHandler passes arg1 to Toast as the duration.
    	listener.activity.uiHandler.obtainMessage(SeriesDetailHandler.MSG_SHOW_TOAST, Toast.LENGTH_SHORT, 0, result).sendToTarget();
	}
}
