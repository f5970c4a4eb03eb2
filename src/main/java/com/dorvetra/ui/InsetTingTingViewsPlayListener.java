/*
 * Keeps the play buttons of an InsetTingTingViews list in step with the shared PlayerManager. On
 * each state callback it scans playList for the first resource whose id equals the current track's
 * id and sets only that row's button: selected while playing, cleared on pause, completion or
 * stop. Nothing changes when there is no list, no current track or no match.
 */
package com.dorvetra.ui;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayerStateCallback;

class InsetTingTingViewsPlayListener implements PlayerStateCallback{
	
	final InsetTingTingViews owner;
	InsetTingTingViewsPlayListener(InsetTingTingViews actualOwner) {
		owner=actualOwner;
	}
	@Override
	public void onRetrieving() {
		
	}
	@Override
	public void onPreparing() {
		
	}
	@Override
	public void onPaused() {
		// onPaused, onCompletion and onStopped run the same search and differ from onPlaying only
		// in the flag they set.
		AudioTrack audio= PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(owner.playList!=null && audio!=null){
			for(int i=0;i<owner.playList.size();i++){
				com.dorvetra.model.ImageResource r=(com.dorvetra.model.ImageResource)owner.playList.get(i);
				if(r!=null && r.getId()!=null && r.getId().equals(audio.getId())){
					// itemViews is indexed in parallel with playList. Rows past the end of
					// itemViews are skipped rather than read out of range.
					if(owner.itemViews!=null && owner.itemViews.size()>i){
						InsetTingTingViewsItem irv=(InsetTingTingViewsItem)owner.itemViews.get(i);
						irv.playButton.setSelected(false);
					}
					// Stops at the first match, so a track listed twice updates only its earlier
					// row.
					break;
				}
			}
		}
	}
	@Override
	public void onCompletion() {
		AudioTrack audio= PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(owner.playList!=null && audio!=null){
			for(int i=0;i<owner.playList.size();i++){
				com.dorvetra.model.ImageResource r=(com.dorvetra.model.ImageResource)owner.playList.get(i);
				if(r!=null && r.getId()!=null && r.getId().equals(audio.getId())){
					if(owner.itemViews!=null && owner.itemViews.size()>i){
						InsetTingTingViewsItem irv=(InsetTingTingViewsItem)owner.itemViews.get(i);
						irv.playButton.setSelected(false);
					}
					break;
				}
			}
		}
		
	}
	@Override
	public void onStopped() {
		AudioTrack audio= PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(owner.playList!=null && audio!=null){
			for(int i=0;i<owner.playList.size();i++){
				com.dorvetra.model.ImageResource r=(com.dorvetra.model.ImageResource)owner.playList.get(i);
				if(r!=null && r.getId()!=null && r.getId().equals(audio.getId())){
					if(owner.itemViews!=null && owner.itemViews.size()>i){
						InsetTingTingViewsItem irv=(InsetTingTingViewsItem)owner.itemViews.get(i);
						irv.playButton.setSelected(false);
					}
					break;
				}
			}
		}
		
	}
	@Override
	public void onPlaying() {
		AudioTrack audio= PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(owner.playList!=null && audio!=null){
			for(int i=0;i<owner.playList.size();i++){
				com.dorvetra.model.ImageResource r=(com.dorvetra.model.ImageResource)owner.playList.get(i);
				if(r!=null && r.getId()!=null && r.getId().equals(audio.getId())){
					if(owner.itemViews!=null && owner.itemViews.size()>i){
						InsetTingTingViewsItem irv=(InsetTingTingViewsItem)owner.itemViews.get(i);
						irv.playButton.setSelected(true);
					}
					break;
				}
			}
		}
		
	}
}
