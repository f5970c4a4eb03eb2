/*
 * Turns player callbacks into the playing marker of one audio row. Playing sets it; stopped,
 * paused and completion clear it; preparing and retrieving change nothing. Each handler acts only
 * when the row's track code equals the player's current track code, a looser match than
 * bindAudio's, which also compares album and order.
 */
package com.dorvetra.audio.series;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayerStateCallback;

class PlayerStateListener implements PlayerStateCallback {

	final AudioItemView owner;

	PlayerStateListener(AudioItemView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onStopped() {
		// Nothing happens when the player has no current track or the row has none bound.
		AudioTrack playing = PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if (playing == null || owner.audio == null) 
			return;
		if (owner.audio.getCode() != null 
				&& owner.audio.getCode().equals(playing.getCode())) {
			owner.setPlayState(false);
		}
	}

	@Override
	public void onPreparing() {
	}

	@Override
	public void onRetrieving() {
	}

	@Override
	public void onPlaying() {
		AudioTrack playing = PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if (playing == null || owner.audio == null) 
			return;
		if (owner.audio.getCode() != null 
				&& owner.audio.getCode().equals(playing.getCode())) {
			owner.setPlayState(true);
		}
	}

	@Override
	public void onPaused() {
		AudioTrack playing = PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if (playing == null || owner.audio == null) 
			return;
		if (owner.audio.getCode() != null 
				&& owner.audio.getCode().equals(playing.getCode())) {
			owner.setPlayState(false);
		}
	}

	@Override
	public void onCompletion() {
		AudioTrack playing = PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if (playing == null || owner.audio == null) 
			return;
		if (owner.audio.getCode() != null 
				&& owner.audio.getCode().equals(playing.getCode())) {
			owner.setPlayState(false);
		}
	}

}
