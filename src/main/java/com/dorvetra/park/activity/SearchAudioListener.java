package com.dorvetra.park.activity;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.save.TrackSaver;
import com.dorvetra.audio.series.AudioStateListener;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;

/**
 * A track row of the search results: play plays the tracks found, from the tapped one on;
 * download saves the track.
 */
class SearchAudioListener implements AudioStateListener {
	final SearchAct act;

	SearchAudioListener(SearchAct act) {
		this.act = act;
	}

	@Override
	public void onPlay(AudioTrack track) {
		ArrayList tracks = new ArrayList();
		for (Object item : act.pendingItems) {
			if (item instanceof AudioTrack)
				tracks.add(item);
		}
		ResourceTypes.playSearchResults(act, track.getType(), tracks, Math.max(0, tracks.indexOf(track)));
	}

	@Override
	public void onDownload(AudioTrack track) {
		new TrackSaver(act, track, act).save();
	}
}
