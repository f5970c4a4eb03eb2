package com.dorvetra.ting.fragment;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.ting.play.PlayerManager;

/**
 * Run once the cover request of a track has an answer: fetches the lyric of the current track.
 */
public class LyricTask implements Runnable {
	final TingPlayContentFragment fragment;

	LyricTask(TingPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.getActivity() == null) return;
		AudioTrack track = PlayerManager.getInstance(fragment.getActivity()).getCurrentTrack();
		if (track != null) {
			fragment.lyricFetcher.fetch(track.getId());
		}
	}
}
