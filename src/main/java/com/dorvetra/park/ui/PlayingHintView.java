/*
 * Shows a clickable playing indicator that is visible only while the music service's player is
 * playing, and opens the play screen when tapped. attachTo builds one and places it in a
 * RelativeLayout beside neighbour views given by id. While the view is attached to a window, it
 * keeps a state receiver registered whose listener holds this view. On attach it also reads the
 * player state directly, so the indicator is correct before any broadcast arrives.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvetra.park.R;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.receiver.MusicServiceStateReceiver;
import com.dorvetra.ting.service.MusicService;

public class PlayingHintView extends ImageView implements OnClickListener {
	private boolean playingHint = false;
	private PlayingAnimationHandler blinker;
	private MusicServiceStateReceiver stateReceiver;
	public PlayingHintView(Context context, float scale) {
		super(context);
		setImageResource(R.drawable.home_playing_1);
		setOnClickListener(this);
		blinker = new PlayingAnimationHandler(this);
		setVisibility(GONE);
	}
	
	/**
	 * An id counts only when it is positive. With no vertical neighbour the view sits at the
	 * parent's bottom, and with no horizontal neighbour at the parent's right.
	 */
	public static PlayingHintView attachTo(Context context, ViewGroup parent, float scale, int prevRightId, int prevTopId, int nextLeftId, int nextTopId){
		PlayingHintView light = new PlayingHintView(context, scale);
		int padding = (int) (8 * scale);
		light.setPadding(0, 0, padding, padding);
		
		// The side is 137*scale truncated, plus the padding: scale 1.5 gives padding 12 and a side
		// of 205 + 12 = 217.
		RelativeLayout.LayoutParams playingLayout = new RelativeLayout.LayoutParams((int)(137*scale)+padding,(int)(137*scale)+padding);
		if(prevTopId > 0 || nextTopId > 0){
			if(prevTopId > 0){
				playingLayout.addRule(RelativeLayout.BELOW, prevTopId);
			}if(nextTopId > 0){
				playingLayout.addRule(RelativeLayout.ABOVE, nextTopId);
			}
		}else{
			playingLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		if(prevRightId > 0 || nextLeftId > 0){
			if(prevRightId > 0){
				playingLayout.addRule(RelativeLayout.RIGHT_OF, prevRightId);
			}if(nextLeftId > 0){
				playingLayout.addRule(RelativeLayout.LEFT_OF, nextLeftId);
		    }
		}else{
			playingLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		light.setLayoutParams(playingLayout);
		parent.addView(light);
		return light;
	}
	
	/**
	 * 设置动画是否播放的状态
	 */
	final synchronized void setPlayingHintState(boolean isPlaying){
		if(playingHint != isPlaying){
			playingHint = isPlaying;
			if(isPlaying){
				setVisibility(VISIBLE);
				blinker.setPlaying(true);
			}else{
				setVisibility(GONE);
				blinker.setPlaying(false);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Registers only if not already registered.
		if(stateReceiver == null){
			stateReceiver = new MusicServiceStateReceiver(new PlayingHintStateListener(this));
			stateReceiver.register(getContext());
		}

		// Any exception while querying the player is swallowed, and the indicator keeps its
		// previous state.
		try{
			if(MusicService.instance != null){
				MediaPlayer mp = MusicService.instance.getMediaPlayer();
				if(mp!=null && mp.isPlaying()){
					setPlayingHintState(true);
				}else{
					setPlayingHintState(false);
				}
			}
		}catch(Exception e){}
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		Context cxt = getContext();
		Intent intent = new Intent(cxt,TingPlayAct.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
		// otherwise Android throws.
		if(!(cxt instanceof Activity)){
		 	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		cxt.startActivity(intent);
	}

	@Override
	protected void onDetachedFromWindow() {
		// stateReceiver is null unless onAttachedToWindow ran since the last detach.
		if(stateReceiver != null){
			stateReceiver.unregister(getContext());
			stateReceiver = null;
		}
		super.onDetachedFromWindow();
	}
}
