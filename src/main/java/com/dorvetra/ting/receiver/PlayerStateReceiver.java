/*
 * Relays the play-state broadcasts that MusicService.setState sends on every state change to a
 * PlayerStateCallback, one callback for each PlayState value. register and unregister must be
 * called on the same Context.
 */
package com.dorvetra.ting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PlayerStateReceiver extends BroadcastReceiver {

	private PlayerStateCallback listener = null;
	
	public PlayerStateReceiver(PlayerStateCallback listener) {
		this.listener = listener;
	}
	
	public void register(Context context) {
		IntentFilter filter = new IntentFilter(); 
		// These six strings match, one for one, the actions setState sends for Paused, Playing,
		// Preparing, Retrieving, Stopped and Completion; if a string changes on only one side,
		// that callback silently stops firing.
		filter.addAction("com.dorvetra.musicplayer.ACTION_PAUSED");
		filter.addAction("com.dorvetra.musicplayer.ACTION_PLAYING");
		filter.addAction("com.dorvetra.musicplayer.ACTION_PREPARING");
		filter.addAction("com.dorvetra.musicplayer.ACTION_RETRIEVING");
		filter.addAction("com.dorvetra.musicplayer.ACTION_STOPPED");
		filter.addAction("com.dorvetra.musicplayer.ACTION_COMPLETION");
		
		context.registerReceiver(this, filter);
	}
	
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With the literal on the left a null action matches nothing and throws nothing; an
		// unknown action is simply dropped.
		if("com.dorvetra.musicplayer.ACTION_PAUSED".equals(intent.getAction())) {
			listener.onPaused();
		} else if("com.dorvetra.musicplayer.ACTION_PLAYING".equals(intent.getAction())) {
			listener.onPlaying();
		} else if("com.dorvetra.musicplayer.ACTION_PREPARING".equals(intent.getAction())) {
			listener.onPreparing();
		} else if("com.dorvetra.musicplayer.ACTION_RETRIEVING".equals(intent.getAction())) {
			listener.onRetrieving();
		} else if("com.dorvetra.musicplayer.ACTION_STOPPED".equals(intent.getAction())) {
			listener.onStopped();
		} else if("com.dorvetra.musicplayer.ACTION_COMPLETION".equals(intent.getAction())) {
			listener.onCompletion();
		}
	} 
}
