package com.dorvetra.park.activity;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.util.ResourceTypes;

/**
 * Rows of the downloads screen: the preset album opens the downloaded single tracks, a track
 * plays the preset album from that track on, a downloaded album opens its detail screen.
 */
class MyDownAudioItemListener implements ListItemListener {
	final MyDownAudioActivity activity;

	MyDownAudioItemListener(MyDownAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(MediaItem item, int position) {
		if (item == activity.downloader) {
			activity.listView.setAdapter(activity.adapter);
		} else if (item instanceof AudioTrack) {
			int index = activity.downloader.getChildren().indexOf(item);
			if (index >= 0) {
				TingPlayAct.playAlbum(activity.downloader, index, activity, false, false);
			}
		} else {
			ResourceTypes.openDetail(activity, item);
		}
	}
}
