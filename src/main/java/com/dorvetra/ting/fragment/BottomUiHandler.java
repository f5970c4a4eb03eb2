/*
 * Applies UI updates to the bottom player fragment from messages posted to this handler on its
 * thread. A message either shows a toast or refreshes the seek bar and time labels from the
 * current track and the service's MediaPlayer. The fragment is held only weakly, and any message
 * that arrives after the fragment is gone or detached from its activity is dropped, so a queued
 * message neither keeps the fragment alive nor touches a dead UI.
 */
package com.dorvetra.ting.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.MusicService;
import com.dorvetra.util.TimeFormatter;

import java.lang.ref.WeakReference;

class BottomUiHandler extends Handler	{
	/**
	 * This is a raw WeakReference; the cast in handleMessage assumes it only ever holds a
	 * TingPlayBottomFragment.
	 */
	WeakReference fragmentRef=null;
	protected final static  int MSG_TOAST=0;
	protected final static int MSG_REFRESH_UI=1;
	BottomUiHandler(TingPlayBottomFragment fragment){
		fragmentRef = new WeakReference(fragment);
	}
	
	@SuppressLint("ShowToast") 
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		TingPlayBottomFragment fragment=(TingPlayBottomFragment)fragmentRef.get();
		if(fragment==null){
			return;
		}
		FragmentActivity activity=fragment.getActivity();
		if(activity==null){
			return;
		}


		
		
		switch(msg.what){
			case MSG_TOAST:
				// the text comes from msg.obj, or from the string resource in arg2
				String str=(String)msg.obj;
				if(str==null) str=fragment.getResources().getString(msg.arg2);
				// arg1 is passed as the toast duration, so senders put Toast.LENGTH_SHORT or
				// Toast.LENGTH_LONG there.
				Toast.makeText(activity,str ,msg.arg1).show();
				break;
			case MSG_REFRESH_UI:
				
				PlayerManager localPlayerManager = PlayerManager.getInstance(activity);
				AudioTrack localDefaultAudioTrack = localPlayerManager.getCurrentTrack();
				if(localDefaultAudioTrack!=null){
					fragment.totalTimeText.setText(TimeFormatter.format(localDefaultAudioTrack.getDuration(), false, true, true));
					// The max uses the same unit as the player position set below, so progress and
					// max share one scale; the cast truncates the duration to an int.
					fragment.seekBar.setMax((int)localDefaultAudioTrack.getDuration());
					((TingPlayAct)fragment.getActivity()).updateTitle(localDefaultAudioTrack.getTitle(),false,true);
				}
				// Falls back to 0 when there is no service or no player, and stays 0 if reading
				// the position throws, so the labels then show the start of the track.
				int current=0;
				try {
					if (MusicService.instance != null) {
						MediaPlayer player = MusicService.instance.getMediaPlayer();
                        if(player == null){
                            current=0;
                        }else if(player.isPlaying()){
     						current = player.getCurrentPosition();
     					}else{
     						current = player.getCurrentPosition();
     					}	
     				}else{
     					current=0;
     				}
				} catch (Exception e) {

				}

				fragment.progressTimeText.setText(TimeFormatter.format(current, false, true, true));
				fragment.seekBar.setProgress(current);
				break;
		}
	}
	
}
