/*
 * Holds 11 int constants, one per style name, using each value from 0x7f090000 to 0x7f09000a once;
 * AlertDialog is declared first but holds 0x7f090002.
 */
package com.dorvetra.park;

public final class Style {
	public static final int AlertDialog = 0x7f090002;
	
	public static final int AppBaseTheme = 0x7f090000;
	public static final int AppTheme = 0x7f090001;
	public static final int Theme_UPPay = 0x7f090003;
	public static final int XWindowTitle = 0x7f090004;
	public static final int mWindowTitle = 0x7f090005;
	public static final int Theme_Translucent = 0x7f090006;
	public static final int dialog = 0x7f090007;
	public static final int ResultButton = 0x7f090008;
	public static final int ShareButton = 0x7f090009;
	public static final int CaptureTheme = 0x7f09000a;
}
