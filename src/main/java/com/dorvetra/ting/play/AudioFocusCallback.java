package com.dorvetra.ting.play;

/**
 * Told by PlaylistLoader that the playlist is loaded, so the music service can leave the
 * retrieving state (and play what was asked for meanwhile).
 */
public interface AudioFocusCallback {
	void stop();
}
