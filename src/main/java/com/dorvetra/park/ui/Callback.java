/*
 * Callback interface whose one method, onDone, takes nothing and returns nothing.
 */
package com.dorvetra.park.ui;

public interface Callback {
	void onDone();
}
