package com.dorvetra.ui;

/**
 * Told by DragOrderGridView while an item is dragged: onChange when the item moves from one slot
 * to another (the adapter data should be swapped to match), onDragEnd when the finger is lifted.
 */
public interface OnDragChangeListener {
	void onChange(int from, int to);

	void onDragEnd();
}
