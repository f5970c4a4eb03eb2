/*
 * Holds 23 int constants, one per color name, using each value from 0x7f070000 to 0x7f070016 once,
 * so the next free value is 0x7f070017.
 */
package com.dorvetra.park;

public final class Color2 {
	public static final int TextColorWhite = 0x7f070000;
	public static final int dialog_tiltle_blue = 0x7f070001;
	/**
	 * translucent_background and white are numbered in the opposite order to their declarations,
	 * 0x7f070003 then 0x7f070002.
	 */
	public static final int translucent_background = 0x7f070003;
	public static final int white = 0x7f070002;
	/**
	 * From black at 0x7f070004 through ting_list_option_textcolor at 0x7f070016, declaration order
	 * and numeric order agree again.
	 */
	public static final int black = 0x7f070004;
	public static final int game_line_up = 0x7f070005;
	public static final int geme_line_down = 0x7f070006;
	public static final int game_bg_color = 0x7f070007;
	public static final int v4_bg = 0x7f070008;
	public static final int v4_title_bg = 0x7f070009;
	public static final int v4_text_gray0 = 0x7f07000a;
	public static final int v4_text_gray1 = 0x7f07000b;
	public static final int v4_text_gray2 = 0x7f07000c;
	public static final int v4_red_993333 = 0x7f07000d;
	public static final int leyuan_bg = 0x7f07000e;
	public static final int possible_result_points = 0x7f07000f;
	public static final int result_points = 0x7f070010;
	public static final int result_view = 0x7f070011;
	public static final int transparent = 0x7f070012;
	public static final int viewfinder_laser = 0x7f070013;
	public static final int viewfinder_mask = 0x7f070014;
	public static final int leyuan_detail_title_textcolor = 0x7f070015;
	public static final int ting_list_option_textcolor = 0x7f070016;
}
