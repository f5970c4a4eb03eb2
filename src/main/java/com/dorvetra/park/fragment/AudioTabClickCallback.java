package com.dorvetra.park.fragment;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.collect.ItemClickListener;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.util.ResourceTypes;

/**
 * Plays a track of an audio tab: the hot column from that track on; a track not in it
 * plays on its own.
 */
class AudioTabClickCallback implements ItemClickListener {
	private final AudioTab fragment;

	AudioTabClickCallback(AudioTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(MediaItem item) {
		if (fragment.getActivity() == null) {
			return;
		}
		int index = fragment.column().getChildren().indexOf(item);
		if (index >= 0) {
			TingPlayAct.playAlbum(fragment.column(), index, fragment.getActivity(), false, false);
		} else {
			ResourceTypes.openDetail(fragment.getActivity(), item);
		}
	}
}
