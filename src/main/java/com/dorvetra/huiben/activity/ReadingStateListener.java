/*
 * Turns playback state changes into page-sync scheduling: Playing restarts MSG_SYNC, Paused,
 * Stopped and Completion cancel it, and every state, Preparing included, refreshes the control
 * bar.
 */
package com.dorvetra.huiben.activity;

import com.dorvetra.huiben.receiver.PlaybackStateListener;
import com.dorvetra.huiben.service.PlayState;

class ReadingStateListener implements PlaybackStateListener {
	
	final HuibenReadingActivity activity;
	
	ReadingStateListener(HuibenReadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStateChanged(PlayState state) {
		if (state == PlayState.Preparing) {
		} else if (state == PlayState.Playing) {
			// Removing first avoids queueing a second MSG_SYNC behind a pending one.
			activity.handler.removeMessages(ReadingHandler.MSG_SYNC);
			activity.handler.sendEmptyMessage(ReadingHandler.MSG_SYNC);
		} else if (state == PlayState.Paused) {
			activity.handler.removeMessages(ReadingHandler.MSG_SYNC);
		} else if (state == PlayState.Stopped || state == PlayState.Completion) {
			activity.handler.removeMessages(ReadingHandler.MSG_SYNC);
		}
		activity.controlBar.refreshState();
	}

}
