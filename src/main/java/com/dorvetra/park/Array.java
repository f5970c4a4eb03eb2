/*
 * Holds four int constants; the two front_light entries are numbered in the opposite order to
 * their declarations.
 */
package com.dorvetra.park;

public final class Array {
	public static final int country_codes = 0x7f0c0000;
	public static final int preferences_front_light_options = 0x7f0c0002;
	public static final int preferences_front_light_values = 0x7f0c0001;
	public static final int readMode = 0x7f0c0003;
}
