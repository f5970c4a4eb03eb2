/*
 * When the player finishes retrieving, recomputes whether the owner's row is the one playing,
 * using the same album, code and order match as AudioItemView.bindAudio.
 */
package com.dorvetra.audio.series;

import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.RetrieverListener;

class TingRetrieverListener implements RetrieverListener {

	final AudioItemView owner;

	TingRetrieverListener(AudioItemView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onRetrieved() {
		PlayerManager player = PlayerManager.getInstance();
		boolean playing = false;
		if (player != null 
				 && player.getCurrentAlbum() != null  
						&& owner.audio != null && owner.audio.getPlayUrl() != null
						&& owner.audio.getPlayUrl().equals(player.getCurrentAlbum().getCode()) 
						&& owner.audio.getCode() != null && player.getCurrentTrack() != null
						&& owner.audio.getCode().equals(player.getCurrentTrack().getCode()) 
						&& owner.audio.getOrder() == player.getCurrentTrack().getOrder()){
					playing = true;
		}
		// Any missing piece leaves playing false, so the marker is cleared rather than kept.
		owner.setPlayState(playing);
	}

}
