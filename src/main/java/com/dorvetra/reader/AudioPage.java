package com.dorvetra.reader;

/**
 * A page view with a read-aloud clip of its own.
 */
public interface AudioPage {
	void playAudio();

	void stopAudio();

	/**
	 * Length of the page's read-aloud clip in ms (0 when it has none); auto-turn waits for it.
	 */
	int getFgAudioDuration();
}
