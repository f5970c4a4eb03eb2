/*
 * Holds a single int constant whose name is preferences.
 */
package com.dorvetra.park;

public final class Xml {
	public static final int preferences = 0x7f050000;
}
