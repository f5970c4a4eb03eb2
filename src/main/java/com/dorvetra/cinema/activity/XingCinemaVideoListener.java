package com.dorvetra.cinema.activity;

import android.media.MediaPlayer;

import com.dorvetra.ui.overclass.VideoStateListener;

/**
 * Moves each player callback of XingCinemaXBAct onto its XingCinemaPageListener as a message.
 */
class XingCinemaVideoListener implements VideoStateListener {
	final XingCinemaXBAct activity;

	XingCinemaVideoListener(XingCinemaXBAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		activity.pageListener.obtainMessage(XingCinemaPageListener.MSG_FORMAT_ERROR, what, extra).sendToTarget();
		return true;
	}

	@Override
	public void onStateChanged(MediaPlayer mp) {
		activity.pageListener.obtainMessage(XingCinemaPageListener.MSG_STATE_CHANGED, mp).sendToTarget();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		activity.pageListener.obtainMessage(XingCinemaPageListener.MSG_BUFFERING, percent, 0, mp).sendToTarget();
	}

	@Override
	public void onOpenError(Exception exception) {
		activity.pageListener.obtainMessage(XingCinemaPageListener.MSG_OPEN_ERROR, exception).sendToTarget();
	}

	@Override
	public void onInvalidUrl() {
		activity.pageListener.obtainMessage(XingCinemaPageListener.MSG_INVALID_URL).sendToTarget();
	}

	@Override
	public void onPrepared(MediaPlayer mp, boolean isVideo) {
		activity.pageListener.obtainMessage(XingCinemaPageListener.MSG_PREPARED, isVideo ? 1 : 0, 0).sendToTarget();
	}

	@Override
	public void onInitError() {
		activity.pageListener.obtainMessage(XingCinemaPageListener.MSG_INIT_ERROR).sendToTarget();
	}
}
