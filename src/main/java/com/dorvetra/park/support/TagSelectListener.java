package com.dorvetra.park.support;

/**
 * Told when a tag of a TagFilterView becomes the selected one: the filter's id and the tag's id.
 */
public interface TagSelectListener {

	void onTagSelected(int filterId, int tagId);
}
