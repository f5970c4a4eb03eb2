/*
 * Relays the play service's state-change broadcasts to a single listener. register subscribes the
 * receiver to the state-change action, and onReceive reads the serialized PlaybackState from the
 * state extra and passes it on. unregister must be called on a context the receiver was registered
 * with.
 */
package com.dorvetra.pictureaudio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvetra.pictureaudio.playitem.PlaybackState;

public class PictureAudioServiceStateReceiver extends BroadcastReceiver{

	private PlaybackStateListener listener = null;
	
	public PictureAudioServiceStateReceiver(PlaybackStateListener listener){
		this.listener = listener;
	}
	
	public void register(Context context){
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xingpark.pictureaudio.play.musicservice.action.ACTION_STATECHANGE");
		
		context.registerReceiver(this, filter);
	}
	
	public void unregister(Context context){
		context.unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		 String action = intent.getAction();
		 if(!"com.xingpark.pictureaudio.play.musicservice.action.ACTION_STATECHANGE".equals(action)) return;
		 
		 // The service puts a PlaybackState enum in the state extra, which arrives as a
		 // Serializable and is cast back.
		 PlaybackState state = (PlaybackState) intent.getSerializableExtra("state");
		 
		listener.onStateChanged(state);
	}
}
