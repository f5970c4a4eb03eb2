package com.dorvetra.audio.activity;

import com.dorvetra.audio.adapter.OfflineAudioAdapter;
import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.save.TrackSaver;
import com.dorvetra.audio.series.AudioListener;
import com.dorvetra.ting.activity.TingPlayAct;

/**
 * Rows of the ranking tab: play plays the ranking list from the tapped track on; download saves
 * the track.
 */
class MainListItemListener implements AudioListener {
	final XingAudioMainActivity activity;

	MainListItemListener(XingAudioMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlay(AudioTrack track) {
		AudioContentItem list = ((OfflineAudioAdapter) activity.getFirstAdapter()).getPlayer();
		int index = list == null ? -1 : list.getChildren().indexOf(track);
		if (index < 0) {
			MainAudioListener.playSingle(activity, track);
		} else {
			TingPlayAct.playAlbum(list, index, activity, false, false);
		}
	}

	@Override
	public void onDownload(AudioTrack track) {
		new TrackSaver(activity, track, activity).save();
	}
}
