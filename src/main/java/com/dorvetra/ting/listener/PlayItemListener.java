/*
 * Callback contract for selecting or changing an item, identified by album code and item index.
 */
package com.dorvetra.ting.listener;

public interface PlayItemListener {
	void onItemSelected(String albumCode, final int itemIndex);

	void onItemChanged(String albumCode,int itemIndex);
}
