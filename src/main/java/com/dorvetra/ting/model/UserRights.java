package com.dorvetra.ting.model;

/**
 * Rights (membership service ids) a user can hold, as UserPrefs.isMember checks them.
 */
public class UserRights {
	/** The park membership (the first of Constants.DEFAULT_CODES): member content is free. */
	public static final int MEMBER = 1;
}
