package com.dorvetra.ting.receiver;

/**
 * Gets the music service's state broadcasts that PlayerStateReceiver passes on, one method per
 * com.dorvetra.musicplayer.ACTION_* state.
 */
public interface PlayerStateCallback {
	void onPaused();
	void onPlaying();
	void onPreparing();
	void onRetrieving();
	void onStopped();
	void onCompletion();
}
