package com.dorvetra.park.fragment;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.util.ResourceTypes;

/**
 * Rows of an audio tab: the hot column opens its tracks, a track is played (clickListener),
 * an album opens its detail screen.
 */
class AudioTabItemListener implements ListItemListener {
	private final AudioTab fragment;

	AudioTabItemListener(AudioTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(MediaItem item, int position) {
		if (item == fragment.column()) {
			fragment.listView().setAdapter(fragment.albumAdapter());
		} else if (item instanceof AudioTrack) {
			fragment.clickListener().onItemClick(item);
		} else {
			ResourceTypes.openDetail(fragment.getActivity(), item);
		}
	}
}
