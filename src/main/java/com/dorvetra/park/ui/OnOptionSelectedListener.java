/*
 * Callback that receives the id of the chosen OptionDialog row, which equals its option index.
 */
package com.dorvetra.park.ui;

public interface OnOptionSelectedListener {
	void onSelect(int id);
}
