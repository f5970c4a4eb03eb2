/*
 * Holds 13 int constants, one per raw name, numbered one apart from 0x7f060000 to 0x7f06000c in
 * declaration order, so the next free value is 0x7f06000d.
 */
package com.dorvetra.park;

public final class Raw {
	public static final int beep = 0x7f060000;
	public static final int bg = 0x7f060001;
	public static final int button = 0x7f060002;
	public static final int diff_no = 0x7f060003;
	public static final int diff_ok = 0x7f060004;
	public static final int gameover = 0x7f060005;
	public static final int openbook = 0x7f060006;
	public static final int paintselect = 0x7f060007;
	public static final int puzzleno = 0x7f060008;
	public static final int puzzleok = 0x7f060009;
	public static final int puzzlestart = 0x7f06000a;
	public static final int sound = 0x7f06000b;
	public static final int shelf_switch = 0x7f06000c;
}
