/*
 * Keeps the single play button of an InsetTingTingView in step with the shared PlayerManager. Each
 * state callback compares the current track's id with the view's resource id and touches the
 * button only on a match: playing selects it, while pause, completion or stop clear it. Events for
 * other tracks, a missing resource or a null id leave the button unchanged.
 */
package com.dorvetra.ui;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayerStateCallback;

/**
 * 监听播放状态变化，更新播放按钮的选中状态
 *
 */
class InsetTingTingPlayListener implements PlayerStateCallback{

	/**
	 * Held strongly, unlike the weak reference in InsetTingTingHandler.
	 */
	final InsetTingTingView owner;
	InsetTingTingPlayListener(InsetTingTingView actualOwner) {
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
		AudioTrack audio= PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(owner.resource!=null && audio!=null && owner.resource.getId()!=null&&owner.resource.getId().equals(audio.getId())){
			owner.playButton.setSelected(false);
		}
	}

	@Override
	public void onCompletion() {
		AudioTrack audio= PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(owner.resource!=null && audio!=null && owner.resource.getId()!=null&&owner.resource.getId().equals(audio.getId())){
			owner.playButton.setSelected(false);
		}
		
	}

	@Override
	public void onStopped() {
		AudioTrack audio= PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(owner.resource!=null && audio!=null && owner.resource.getId()!=null&&owner.resource.getId().equals(audio.getId())){
			owner.playButton.setSelected(false);
		}
		
	}
	
	@Override
	public void onPlaying() {
		AudioTrack audio= PlayerManager.getInstance(owner.getContext()).getCurrentTrack();
		if(owner.resource!=null && audio!=null && owner.resource.getId()!=null&&owner.resource.getId().equals(audio.getId())){
			owner.playButton.setSelected(true);
		}
	}
}
