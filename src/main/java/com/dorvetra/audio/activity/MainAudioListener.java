package com.dorvetra.audio.activity;

import android.content.Context;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.save.TrackSaver;
import com.dorvetra.audio.series.TrackListener;
import com.dorvetra.ting.activity.TingPlayAct;

/**
 * Track rows of the audio home's grid: play plays the track alone (in a one-track album, as the
 * detail opener does); download saves the track.
 */
class MainAudioListener implements TrackListener {
	final XingAudioMainActivity activity;

	MainAudioListener(XingAudioMainActivity activity) {
		this.activity = activity;
	}

	static void playSingle(Context context, AudioTrack track) {
		AudioContentItem single = new AudioContentItem(-1);
		single.setName("单曲");
		single.setId(AudioContentItem.PRESET_ID_7);
		single.addTrack(track);
		TingPlayAct.playSingle(single, 0, context, false, false);
	}

	@Override
	public void onPlay(AudioTrack track) {
		playSingle(activity, track);
	}

	@Override
	public void onDownload(AudioTrack track) {
		new TrackSaver(activity, track, activity).save();
	}
}
