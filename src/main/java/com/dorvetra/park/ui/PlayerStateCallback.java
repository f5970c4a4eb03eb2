/*
 * Keeps the audio card's slot highlights in step with the shared player. On each event it reads
 * the player's current track and compares its code with the AudioTrack tag of each of the card's
 * three slots. onPlaying selects the matching slot and clears the rest, while onPaused, onStopped
 * and onCompletion clear only the matching slot. Every handler returns without change when no
 * track is current, and onPreparing and onRetrieving change nothing.
 */
package com.dorvetra.park.ui;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.park.ui.TodayAudioView;
import com.dorvetra.ting.play.PlayerManager;

class PlayerStateCallback implements com.dorvetra.ting.receiver.PlayerStateCallback {
	final TodayAudioView owner;
	PlayerStateCallback(TodayAudioView owner){
		this.owner = owner;
	}
	
	@Override
	public void onPaused() {
		AudioTrack track = PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(track == null)return;
		// The loop expects the owner's initViews to have built all three slots. An unused slot has
		// a null tag and is skipped, so it keeps whatever flag it had.
		for (int i = 0; i < 3; i++) {
			Object obj = owner.itemContainers[i].getTag();
			if (obj != null && obj instanceof AudioTrack) {
				if (((AudioTrack) obj).getCode() != null
						&& (((AudioTrack) obj).getCode()
								.equals(track.getCode()))) {
					owner.playButtons[i].setSelected(false);
					owner.itemContainers[i].setSelected(false);
				}
			}
		}
	}

	@Override
	public void onPreparing() {
		
	}

	@Override
	public void onRetrieving() {

		
	}

	/**
	 * Unlike the stop-type events, this one also clears non-matching slots, so only slots whose
	 * code matches the current track stay selected after playback starts.
	 */
	@Override
	public void onPlaying() {
		AudioTrack track = PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(track == null)return;
		for (int i = 0; i < 3; i++) {
			Object obj = owner.itemContainers[i].getTag();
			if (obj != null && obj instanceof AudioTrack
					&& ((AudioTrack) obj).getCode() != null
					&& (((AudioTrack) obj).getCode()
							.equals(track.getCode()))) {
				owner.playButtons[i].setSelected(true);
				owner.itemContainers[i].setSelected(true);
			}else{
				owner.playButtons[i].setSelected(false);
				owner.itemContainers[i].setSelected(false);
			}
		}
		
	}

	@Override
	public void onStopped() {
		AudioTrack track = PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(track == null)return;
		for (int i = 0; i < 3; i++) {
			Object obj = owner.itemContainers[i].getTag();
			if (obj != null && obj instanceof AudioTrack) {
				if (((AudioTrack) obj).getCode() != null
						&& (((AudioTrack) obj).getCode()
								.equals(track.getCode()))) {
					owner.playButtons[i].setSelected(false);
					owner.itemContainers[i].setSelected(false);
				}
			}
		}
		
	}

	@Override
	public void onCompletion() {
		AudioTrack track = PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(track == null)return;
		for (int i = 0; i < 3; i++) {
			Object obj = owner.itemContainers[i].getTag();
			if (obj != null && obj instanceof AudioTrack) {
				if (((AudioTrack) obj).getCode() != null
						&& (((AudioTrack) obj).getCode()
								.equals(track.getCode()))) {
					owner.playButtons[i].setSelected(false);
					owner.itemContainers[i].setSelected(false);
				}
			}
		}
		
	}

}
