/*
 * Callback for the continue action, receiving the book's integer value.
 */
package com.dorvetra.park.ui;

public interface OnContinueListener
{
	void onContinueReading(int id);
}
