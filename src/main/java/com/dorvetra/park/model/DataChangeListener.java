package com.dorvetra.park.model;

/**
 * Told that the data a list shows has changed, so the list is loaded again.
 */
public interface DataChangeListener {
	void onDataChanged();
}
