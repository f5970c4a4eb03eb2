/*
 * On track retrieval, resets every row's play button so that exactly the rows matching the current
 * track are selected.
 */
package com.dorvetra.ui;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.RetrieverListener;

class InsetTingTingViewsPlayingListener implements RetrieverListener{
	
	final InsetTingTingViews owner;
	InsetTingTingViewsPlayingListener(InsetTingTingViews actualOwner) {
		owner=actualOwner;
	}
	@Override
	public void onRetrieved() {
		AudioTrack audio= PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		// Runs only when itemViews and playList have the same size, since each index is used in
		// both lists. For three rows with the track at index 1, the buttons become off, on, off.
		if(owner.playList!=null && audio!=null && owner.itemViews!=null && owner.itemViews.size()==owner.playList.size()){
			for(int i=0;i<owner.playList.size();i++){
				com.dorvetra.model.ImageResource r=(com.dorvetra.model.ImageResource)owner.playList.get(i);
				if(r!=null && r.getId()!=null && r.getId().equals(audio.getId())){
						InsetTingTingViewsItem irv=(InsetTingTingViewsItem)owner.itemViews.get(i);
						irv.playButton.setSelected(true);
				}else{
					InsetTingTingViewsItem irv=(InsetTingTingViewsItem)owner.itemViews.get(i);
					irv.playButton.setSelected(false);
				}
			}
		}
	}
}
