package com.dorvetra.audio.activity;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.save.TrackSaver;
import com.dorvetra.audio.series.TrackListener;
import com.dorvetra.ting.activity.TingPlayAct;

/**
 * Track rows of "my audio": play plays the shown list from the tapped track on; download saves
 * the track.
 */
class MyAudioTrackListener implements TrackListener {
	final MyAudioActivity activity;

	MyAudioTrackListener(MyAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlay(AudioTrack track) {
		AudioContentItem list = activity.listView.getAdapter() == activity.playlistAdapter
				? activity.playlistAdapter.getPlayer() : activity.albumAdapter.getPlayer();
		int index = list == null ? -1 : list.getChildren().indexOf(track);
		if (index < 0) {
			// the track is not in a playable list: it plays alone
			list = new AudioContentItem(-1);
			list.setName("单曲");
			list.setId(AudioContentItem.PRESET_ID_7);
			list.addTrack(track);
			index = 0;
		}
		TingPlayAct.playAlbum(list, index, activity, false, false);
	}

	@Override
	public void onDownload(AudioTrack track) {
		new TrackSaver(activity, track, activity).save();
	}
}
