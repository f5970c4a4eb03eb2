package com.dorvetra.park.common;

import com.dorvetra.util.Constants;

/**
 * Values of the store and title-bar links.
 */
public class ApiUrls {

	/** Product id asked for in the store's apk links. */
	public static final int pid = Constants.PRODUCT_ID;

	/** Member service of the book store: its members may fetch any book. */
	public static final int BOOK_FLAG = 3;

	/** Downloaded images, one file per URL named by the URL's md5; ends with "/". */
	public static final String IMAGE_CACHE_DIR = Constants.CACHE_DIR;

	/**
	 * True in a build that ships one module on its own (manifest meta-data XB_STANDALONE=true):
	 * its title bars have no search and offer the full app's download instead of back.
	 */
	public static boolean isStandaloneApp() {
		return Constants.isMetaFlagSet("XB_STANDALONE");
	}
}
