package com.dorvetra.pictureaudio.activity;

import com.dorvetra.pictureaudio.playitem.PlaybackState;
import com.dorvetra.pictureaudio.receiver.PlaybackStateListener;

/**
 * Follows the play service: while playing, the page tracker turns the pages with the narration;
 * in any other state it stops. The control bar is refreshed for every state.
 */
class ServiceStateCallback implements PlaybackStateListener {

	final PictureAudioReadingActivity activity;

	ServiceStateCallback(PictureAudioReadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(PlaybackState state) {
		activity.pageTracker.removeMessages(ReadingPageTracker.MSG_TRACK);
		if (state == PlaybackState.Playing) {
			activity.pageTracker.sendEmptyMessage(ReadingPageTracker.MSG_TRACK);
		}
		activity.controlBar.refreshState();
	}
}
