/*
 * Receives the word of a tapped hot-word cell, without its list number.
 */
package com.dorvetra.park.ui;

public interface HotWordClickListener {
	public void onHotWordClick(String hotWord);
}
