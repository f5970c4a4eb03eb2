package com.dorvetra.ting.receiver;

/**
 * Gets the PLAY, PAUSE and STOP actions the music service echoes, as MusicServiceStateReceiver
 * passes them on.
 */
public interface MusicServiceListener {
	void onPause();
	void onPlay();
	void onStop();
}
