/*
 * Holds one public static final int per animation name, numbered with no gaps from 0x7f040000 to
 * 0x7f040017 in declaration order. Each is a compile-time constant, so Java copies the number into
 * every class that reads it, and a changed value reaches those classes only after they are
 * recompiled.
 */
package com.dorvetra.park;

public final class Anim {
	public static final int animation_in = 0x7f040000;
	public static final int animation_out = 0x7f040001;
	public static final int hotlink_hand = 0x7f040002;
	public static final int hotlink_spark = 0x7f040003;
	public static final int hotlink_star = 0x7f040004;
	public static final int hyperspace_in = 0x7f040005;
	public static final int hyperspace_out = 0x7f040006;
	public static final int hyperspace_out_back = 0x7f040007;
	public static final int slide_in_from_bottom = 0x7f040008;
	public static final int slide_in_from_top = 0x7f040009;
	public static final int slide_ltr_in = 0x7f04000a;
	public static final int slide_ltr_out = 0x7f04000b;
	public static final int slide_out_to_bottom = 0x7f04000c;
	public static final int slide_out_to_top = 0x7f04000d;
	public static final int slide_rtl_in = 0x7f04000e;
	public static final int slide_rtl_out = 0x7f04000f;
	public static final int slidein_ltr = 0x7f040010;
	public static final int slidein_rtl = 0x7f040011;
	public static final int slideout_ltr = 0x7f040012;
	public static final int slideout_rtl = 0x7f040013;
	public static final int zoom_enter = 0x7f040014;
	public static final int zoom_exit = 0x7f040015;
	public static final int zoom_in_enter = 0x7f040016;
	/**
	 * This is the highest value in the run, 0x7f040017, so the next unused one is 0x7f040018.
	 */
	public static final int zoom_in_exit = 0x7f040017;
}
