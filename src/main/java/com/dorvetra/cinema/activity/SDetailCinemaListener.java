package com.dorvetra.cinema.activity;

import com.dorvetra.cinema.model.CinemaInfo;
import com.dorvetra.cinema.purchase.CinemaListener;

/**
 * Hands the series detail load's result to the detail screen's handler.
 */
class SDetailCinemaListener implements CinemaListener {
	final XingCinemaSDetailAct activity;

	SDetailCinemaListener(XingCinemaSDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onCinemaLoaded(CinemaInfo info, String warning) {
		activity.handler.obtainMessage(SDetailHandler.MSG_LOADED, info).sendToTarget();
		if (warning != null)
			activity.handler.obtainMessage(SDetailHandler.MSG_TOAST, warning).sendToTarget();
	}

	@Override
	public void onLoadFailed(String message) {
		activity.handler.obtainMessage(SDetailHandler.MSG_FAILED, message).sendToTarget();
	}
}
