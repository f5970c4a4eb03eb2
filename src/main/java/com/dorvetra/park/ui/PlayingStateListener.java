package com.dorvetra.park.ui;

import com.dorvetra.ting.receiver.MusicServiceListener;

/** The music service's state, passed to the playing hint: shown while playing, hidden otherwise. */
class PlayingStateListener implements MusicServiceListener {
	final PlayingHintView owner;

	PlayingStateListener(PlayingHintView owner) {
		this.owner = owner;
	}

	@Override
	public void onPlay() {
		owner.setPlayingHintState(true);
	}

	@Override
	public void onPause() {
		owner.setPlayingHintState(false);
	}

	@Override
	public void onStop() {
		owner.setPlayingHintState(false);
	}
}
