package com.dorvetra.park.ui;

/**
 * Buttons of the ExitConfirmLayout card: quit leaving audio playing, or quit and stop the audio.
 */
public interface ExitListener {

	void onQuit();

	void onQuitAndCloseAudio();
}
