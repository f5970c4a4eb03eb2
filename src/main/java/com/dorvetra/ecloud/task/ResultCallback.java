package com.dorvetra.ecloud.task;

/**
 * Hears how the lookup of a course book's download went.
 */
public interface ResultCallback {
	/** The lookup started. */
	void onStart();

	/** The book id, its title and its download address are known. */
	void onReady(String bookId, String title, String url);

	/** The lookup failed with this message. */
	void onFailed(String message);
}
