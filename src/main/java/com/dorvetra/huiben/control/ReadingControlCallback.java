package com.dorvetra.huiben.control;

/**
 * What ReadingControlView asks of the picture-book reader. isFirstPage, isLastPage and the page
 * methods return true when the matching button should be drawn disabled (no page further that
 * way).
 */
public interface ReadingControlCallback {
	/**
	 * Starts the narration from the given URL.
	 */
	void requestLoad(String url);
	boolean previousPage();
	/**
	 * @return false when a pause was sent
	 */
	boolean togglePlay();
	boolean nextPage();
	boolean isPlaying();
	boolean isLastPage();
	boolean isFirstPage();
	boolean closeReading();
	void share();
}
