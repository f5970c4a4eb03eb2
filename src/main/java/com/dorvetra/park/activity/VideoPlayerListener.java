/*
 * Adapts the player's state callbacks into VideoPlayHandler messages, so the activity reacts on
 * the handler's thread rather than inside the callback. Each callback maps to one MSG_ code, with
 * player details carried in arg1, arg2 and obj.
 */
package com.dorvetra.park.activity;

import android.media.MediaPlayer;

import com.dorvetra.ui.overclass.VideoStateListener;

class VideoPlayerListener implements VideoStateListener {
	final VideoPlayStreamActivity activity;
	
	VideoPlayerListener(VideoPlayStreamActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra){
		// what goes in arg1, which the handler tests against 200, and extra goes in arg2.
		activity.handler.obtainMessage(VideoPlayHandler.MSG_FORMAT_ERROR, what, extra).sendToTarget();
		return true;
	}
	
	@Override
	public void onStateChanged(MediaPlayer mp) {
		activity.handler.obtainMessage(VideoPlayHandler.MSG_STATE_CHANGED, mp).sendToTarget();
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffering percent travels in arg1, with the player as obj.
		activity.handler.obtainMessage(VideoPlayHandler.MSG_PROGRESS_CHANGED, percent, 0, mp).sendToTarget();
	}

	@Override
	public void onOpenError(Exception exception) {
		activity.handler.obtainMessage(VideoPlayHandler.MSG_OPEN_ERROR, exception).sendToTarget();
	}

	@Override
	public void onInvalidUrl() {
		activity.handler.obtainMessage(VideoPlayHandler.MSG_INVALID_CONNECTION).sendToTarget();
	}

	@Override
	public void onPrepared(MediaPlayer mp, boolean isVideo) {
		// The player and the isVideo flag are dropped; the handler needs only the event.
		activity.handler.obtainMessage(VideoPlayHandler.MSG_PREPARED).sendToTarget();
	}

	@Override
	public void onInitError() {
		activity.handler.obtainMessage(VideoPlayHandler.MSG_INIT_ERROR).sendToTarget();
	}

}
