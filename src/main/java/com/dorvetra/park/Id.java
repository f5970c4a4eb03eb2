/*
 * Holds a single int constant whose name is main.
 */
package com.dorvetra.park;

public final class Id {
	public static final int main = 0x7f0d0000;
}
