/*
 * Turns the album header's actions into work for AudioAlbumDetailActivity. Play-all starts the
 * player at the album's first track. Download hands the album to an AlbumSaver that reports back
 * through the activity's refresh callback. Collect and uncollect send the album's type and id to
 * CollectApi.
 */
package com.dorvetra.audio.activity;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.series.AlbumHeaderListener;
import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.api.CollectCallback;
import com.dorvetra.ting.activity.TingPlayAct;

class AlbumActionListener implements AlbumHeaderListener {
	
	final AudioAlbumDetailActivity activity;
	private CollectCallback resultForwarder;
	
	AlbumActionListener(AudioAlbumDetailActivity activity){
		this.activity = activity;
		
		// One forwarder is built here and shared by collect and uncollect, so every result is
		// posted to the same activity handler.
		resultForwarder = new ResultMessageForwarder(this);
	}

	@Override
	public void onPlayAll() {
		TingPlayAct.start(activity.album, 0, activity, false, false);
	}
	
	@Override
	public void onDownload() {
		new com.dorvetra.audio.save.AlbumSaver(activity, activity.album, activity, activity.refreshCallback).save();
	}
	
	@Override
	public void onCollect(AudioContentItem album) {
		CollectApi.collect(album.getType(), album.getId(), resultForwarder);
	}

	@Override
	public void onUncollect(AudioContentItem album) {
		CollectApi.uncollect(album.getType(), album.getId(), resultForwarder);
	}
}
