/*
 * Holds a single boolean constant, true, instead of an int value.
 */
package com.dorvetra.park;

public final class Bool {
	public static final boolean enabled = true;
}
