package com.dorvetra.audio.activity;

import com.dorvetra.audio.adapter.SelectionCallback;

/**
 * The download list's selection changed (the edit bar shows the new count) or the selected items
 * were deleted (the downloads are read again).
 */
class EditModeChangeListener implements SelectionCallback {
	final MyAudioActivity activity;

	EditModeChangeListener(MyAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged() {
		activity.editBar.refresh();
	}

	@Override
	public void onDeleteSuccess() {
		activity.loadAlbums(0);
	}
}
