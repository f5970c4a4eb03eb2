package com.dorvetra.baike.config;

import com.dorvetra.util.Constants;

/**
 * Inherits all constants from Constants and adds none.
 */
public class BaikeConfig extends Constants {
	/** Set when the comment entry of the detail screens is switched off. */
	public static boolean commentDisabled = false;

	public static boolean isCommentDisabled() {
		return commentDisabled;
	}

}
