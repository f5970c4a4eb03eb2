/*
 * When the player reports a retrieved track, selects the view's play button if that track's id
 * equals the view's resource id. Otherwise it clears the button, including when there is no
 * current track or no resource.
 */
package com.dorvetra.ui;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.RetrieverListener;

class InsetTingTingPlayingListener implements RetrieverListener{

	final InsetTingTingView owner;
	InsetTingTingPlayingListener(InsetTingTingView actualOwner) {
		owner=actualOwner;
	}

	@Override
	public void onRetrieved() {
		AudioTrack audio= PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(owner.resource!=null && audio!=null && owner.resource.getId()!=null&&owner.resource.getId().equals(audio.getId())){
			owner.playButton.setSelected(true);
		}else{
			owner.playButton.setSelected(false);
		}
	}
}
