package com.dorvetra.park.support.widget;

/**
 * Told when the user picks a tag of a CatalogChangeLineView: its position in the row.
 */
public interface TagSelectListener {

	void onTagSelected(int position);
}
