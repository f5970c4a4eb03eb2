package com.dorvetra.park.ui;

/**
 * An album list showed its last row: the next page, if any, is wanted.
 */
public interface ListScrollListener {
	void onScrollEnd();
}
