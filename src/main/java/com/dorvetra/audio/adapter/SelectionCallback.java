package com.dorvetra.audio.adapter;

/**
 * Told by SelectableAudioAdapter when the selection changed and when the selected items were
 * deleted.
 */
public interface SelectionCallback {
	void onSelectionChanged();
	void onDeleteSuccess();
}
