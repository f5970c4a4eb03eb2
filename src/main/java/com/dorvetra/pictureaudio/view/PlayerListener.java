package com.dorvetra.pictureaudio.view;

/**
 * What the picture-audio reader's control bar asks of the reader. The page methods return true
 * when the button should be drawn as disabled (no page further that way).
 */
public interface PlayerListener {
	boolean isPlaying();
	boolean isFirstPage();
	boolean isLastPage();
	boolean previousPage();
	boolean nextPage();
	/**
	 * @return false when a pause was sent
	 */
	boolean togglePlay();
	boolean closeReading();
}
