package com.dorvetra.park.activity;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.collect.ItemClickListener;
import com.dorvetra.ting.activity.TingPlayAct;

/**
 * Plays a collected single track: the preset album of collected tracks from that track on.
 */
class CollectItemClickListener implements ItemClickListener {
	final CollectAudioActivity activity;

	CollectItemClickListener(CollectAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(MediaItem item) {
		int index = activity.collectBook.getChildren().indexOf(item);
		if (index >= 0) {
			TingPlayAct.playAlbum(activity.collectBook, index, activity, false, false);
		}
	}
}
