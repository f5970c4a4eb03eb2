/*
 * Unscaled design sizes that callers multiply by the screen scale before use; MyTopicAdapter, for
 * instance, turns SIZE_13 at scale 1.5 into (int)19.5 = 19 pixels. Some pairs, such as SIZE_30 and
 * SIZE_30_ALT, share a value.
 */
package com.dorvetra.group.constants;

public final class DimenValues {

	public static final int SIZE_22 = 22;
	public static final int SIZE_13 = 13;
	public static final int SIZE_10 = 10;
	public static final int SIZE_7 = 7;
	public static final int SIZE_45 = 45;
	public static final int SIZE_30 = 30;
	public static final int SIZE_34 = 34;
	public static final int SIZE_30_ALT = 30;
	public static final int SIZE_28 = 28;
	public static final int SIZE_40 = 40;
	public static final int SIZE_35 = 35;
	public static final int SIZE_25 = 25;
	public static final int SIZE_35_ALT = 35;
	public static final int SIZE_560 = 560;
	public static final int SIZE_32 = 32;
	public static final int SIZE_32_ALT = 32;
	public static final int SIZE_380 = 380;

}
