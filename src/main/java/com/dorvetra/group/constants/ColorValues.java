/*
 * ARGB color constants written as signed ints; for example, COLOR_BLACK, -16777216, is 0xFF000000,
 * which is opaque black. COLOR_GRAY_LIGHT and COLOR_GRAY_ALT hold the same value.
 */
package com.dorvetra.group.constants;

public final class ColorValues {

	public static final int COLOR_LIGHT_GRAY = -986896;
	public static final int COLOR_BLACK = -16777216;
	public static final int COLOR_GRAY_DARK = -6710887;
	public static final int COLOR_GRAY_MEDIUM = -10066330;
	public static final int COLOR_GRAY_DEEP = -13421773;
	public static final int COLOR_RED = -65536;
	public static final int COLOR_DARK_RED = -3407872;
	public static final int COLOR_DIVIDER = -3355444;
	public static final int COLOR_GRAY_LIGHT = -5592406;

	public static final int COLOR_CREAM = -29042;
	public static final int COLOR_GRAY_PALE = -3630210;

	public static final int COLOR_GRAY_ALT = -5592406;

	/**
	 * Black with alpha 0x4d, about 30% opacity.
	 */
	public static final int COLOR_SHADOW = 0x4d000000;

}
