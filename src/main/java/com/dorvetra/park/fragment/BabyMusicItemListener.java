package com.dorvetra.park.fragment;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.util.ResourceTypes;

/**
 * Rows of the baby-music tab: the hot column opens its tracks, a track is played (clickListener),
 * an album opens its detail screen.
 */
class BabyMusicItemListener implements ListItemListener {
	private final HomeBabyMusicFragment fragment;

	BabyMusicItemListener(HomeBabyMusicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(MediaItem item, int position) {
		if (item == fragment.column) {
			fragment.listView.setAdapter(fragment.albumAdapter);
		} else if (item instanceof AudioTrack) {
			fragment.clickListener.onItemClick(item);
		} else {
			ResourceTypes.openDetail(fragment.getActivity(), item);
		}
	}
}
