package com.dorvetra.park.support;

/**
 * Bounds of one tag in a TagFlowLayout row, with its place in the row. Stretching widens the tag by
 * the extra on both sides and moves it right past the widening of the tags before it.
 */
class FlowItem {
	int left;
	int top;
	int right;
	int bottom;
	int extraPadding;
	private final int indexInRow;

	FlowItem(TagFlowLayout layout, int indexInRow) {
		this.indexInRow = indexInRow;
	}

	void stretch(int extra) {
		extraPadding += extra;
		left += 2 * extra * indexInRow;
		right += 2 * extra * (indexInRow + 1);
	}
}
