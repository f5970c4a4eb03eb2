/*
 * Popup design size in pixels, 708 wide by 400 high.
 */
package com.dorvetra.baike.config;

public class LayoutSizes {
	public static final int POPUP_WIDTH = 708;
	public static final int POPUP_HEIGHT = 400;
}
