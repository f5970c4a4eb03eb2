package com.dorvetra.park.ui;

/** The music service's state, passed to the playing hint: shown while playing, hidden otherwise. */
class PlayingHintStateListener implements PlayingStateListener {
	final PlayingHintView owner;

	PlayingHintStateListener(PlayingHintView owner) {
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
