/*
 * Refreshes the audio card's highlight once the player has retrieved a track. Each of the three
 * slots whose AudioTrack code equals the current track's code is selected, every other slot is
 * cleared, and nothing changes when no track is current.
 */
package com.dorvetra.park.ui;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.park.ui.TodayAudioView;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.RetrieverListener;

class TingRetrieverCallback implements RetrieverListener  {
	final TodayAudioView owner;
	TingRetrieverCallback(TodayAudioView owner){
		this.owner = owner;
	}
	@Override
	public void onRetrieved() {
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

}
