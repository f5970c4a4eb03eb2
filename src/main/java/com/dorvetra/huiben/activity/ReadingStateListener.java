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
		// Handler message 1 is restarted while playing and cancelled in every other state, so at
		// most one message 1 is ever queued. The control bar is refreshed for every state.
		if (state == PlayState.Preparing) {
		} else if (state == PlayState.Playing) {
			activity.handler.removeMessages(1);
			activity.handler.sendEmptyMessage(1);
		} else if (state == PlayState.Paused) {
			activity.handler.removeMessages(1);
		} else if (state == PlayState.Stopped || state == PlayState.Completion) {
			activity.handler.removeMessages(1);
		}
		activity.controlBar.refreshState();
	}

}
