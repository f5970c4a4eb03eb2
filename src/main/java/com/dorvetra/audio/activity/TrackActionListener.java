/*
 * Handles the album page's track-row actions: play opens the player on the whole album at the
 * track's position, and download saves that one track through TrackSaver.
 */
package com.dorvetra.audio.activity;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.series.TrackListener;
import com.dorvetra.ting.activity.TingPlayAct;

class TrackActionListener implements TrackListener {
	
	final AudioAlbumDetailActivity activity;
	
	TrackActionListener(AudioAlbumDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPlay(AudioTrack track) {
		// The start index is getOrder() minus one, so a track with order 1 starts at index 0.
		TingPlayAct.start(activity.album, track.getOrder()-1, activity, false, false);
	}
	@Override
	public void onDownload(AudioTrack track) {
		new com.dorvetra.audio.save.TrackSaver(activity, track, activity).save();
	}
}
