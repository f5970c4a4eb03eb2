package com.dorvetra.pictureaudio.receiver;

import com.dorvetra.pictureaudio.playitem.PlaybackState;

/**
 * Gets every state PictureAudioPlayService broadcasts, including Completion, which is always
 * followed by Stopped.
 */
public interface PlaybackStateListener {
	void onStateChanged(PlaybackState state);
}
