package com.dorvetra.audio.activity;

import com.dorvetra.park.support.SelectionConfirmListener;

/**
 * The footer of a "my audio" list was tapped: the list shown is loaded again.
 */
class AdapterSelectionListener implements SelectionConfirmListener {
	final MyAudioActivity activity;

	AdapterSelectionListener(MyAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		if (activity.listView.getAdapter() == activity.playlistAdapter) {
			activity.loadPlaylists();
		} else {
			activity.loadAlbums(0);
		}
	}
}
