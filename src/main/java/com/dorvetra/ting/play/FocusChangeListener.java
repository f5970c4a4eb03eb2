package com.dorvetra.ting.play;

/**
 * Told by AudioFocusHelper when this app gains or loses the audio focus. canDuck is true when
 * the loss only asks for a lower volume.
 */
public interface FocusChangeListener {
	void onAudioFocusGained();
	void onAudioFocusLost(boolean canDuck);
}
