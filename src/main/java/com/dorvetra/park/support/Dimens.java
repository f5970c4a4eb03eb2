package com.dorvetra.park.support;

/**
 * Spacing of the resource cards, in design pixels (multiplied by the screen scale where used):
 * the gap beside a card in a row, the strip above a row, and a card's inner text padding.
 */
public class Dimens {

	public static final int SIDE_PADDING = 10;
	public static final int TOP_PADDING = 16;
	public static final int sidePadding = SIDE_PADDING;
	public static final int topPadding = TOP_PADDING;
	public static final int HORIZONTAL_PADDING = 12;
	public static final int VERTICAL_PADDING = 8;
}
