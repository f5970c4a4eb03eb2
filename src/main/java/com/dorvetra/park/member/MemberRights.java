package com.dorvetra.park.member;

import com.dorvetra.util.Constants;

/**
 * Member service ids that grant rights (UserPrefs.hasRight).
 */
public class MemberRights {
	/** The membership that includes the paid tell-stories: the product's main member service. */
	public static final int PAID_STORY = Constants.DEFAULT_CODES[0];
}
