package com.dorvetra.park.common;

import com.dorvetra.util.Constants;

/**
 * Values of the store and title-bar links.
 */
public class ApiUrls {

	/** Product id asked for in the store's apk links. */
	public static final int pid = Constants.PRODUCT_ID;

	/**
	 * Member service of the book store: its members may fetch any book. The membership the book
	 * pages send a non-member to buy (VIPAct, Constants.DEFAULT_CODES[0]); it was 3, a service the
	 * membership page never sells, so a bought membership never passed the book check.
	 */
	public static final int BOOK_FLAG = Constants.DEFAULT_CODES[0];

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
