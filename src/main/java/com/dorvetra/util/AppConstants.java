package com.dorvetra.util;

/**
 * Constants of the course, video and book-store screens, shared with Constants where they mean
 * the same thing.
 */
public class AppConstants {

	/**
	 * Level of reader controls hidden when a course opens a book (OpenBookAct's
	 * EXTRA_FORCE_HIDELEVEL, kept by Constants2.setForceHideLevel; 0 hides none).
	 */
	public static final int FORCE_HIDE_LEVEL = 1;

	/** WebView application cache, the same folder the other web screens use. */
	public static final String WEB_CACHE_PATH = Constants.CACHE_DIR;

	/** Member services that unlock member-only books. */
	public static final int[] MEMBER_TYPES = Constants.DEFAULT_CODES;
}
