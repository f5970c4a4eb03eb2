package com.dorvetra.park.activity;

import android.widget.Toast;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.collect.ItemClickListener;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.util.ResourceTypes;

/**
 * The 播放 button of an album row: the preset album plays its collected tracks from the first;
 * a collected album opens its detail screen, where it is played.
 */
class ToolbarCallbackImpl implements ItemClickListener {
	final CollectAudioActivity activity;

	ToolbarCallbackImpl(CollectAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(MediaItem item) {
		if (item != activity.collectBook) {
			ResourceTypes.openDetail(activity, item);
		} else if (activity.collectBook.getChildren().size() > 0) {
			TingPlayAct.playAlbum(activity.collectBook, 0, activity, false, false);
		} else {
			Toast.makeText(activity, "还没有收藏的单曲", Toast.LENGTH_SHORT).show();
		}
	}
}
