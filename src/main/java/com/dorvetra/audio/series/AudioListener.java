package com.dorvetra.audio.series;

import com.dorvetra.audio.model.AudioTrack;

/**
 * Told by a track row (AudioItemView) that the user asked to play or to download its track.
 */
public interface AudioListener {
	void onPlay(AudioTrack track);
	void onDownload(AudioTrack track);
}
