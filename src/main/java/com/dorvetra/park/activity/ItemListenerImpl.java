package com.dorvetra.park.activity;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.util.ResourceTypes;

/**
 * Rows of the collect screen: the preset album opens the collected single tracks, a track plays
 * (collectItemListener), a collected album opens its detail screen.
 */
class ItemListenerImpl implements ListItemListener {
	final CollectAudioActivity activity;

	ItemListenerImpl(CollectAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(MediaItem item, int position) {
		if (item == activity.collectBook) {
			activity.listView.setAdapter(activity.audioAdapter);
		} else if (item instanceof AudioTrack) {
			activity.collectItemListener.onItemClick(item);
		} else {
			ResourceTypes.openDetail(activity, item);
		}
	}
}
