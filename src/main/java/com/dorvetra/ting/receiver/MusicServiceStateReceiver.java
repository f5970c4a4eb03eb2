/*
 * Turns the command broadcasts MusicService sends for stop, play and pause into calls on a
 * MusicServiceListener. A caller registers it on a Context to start receiving and unregisters it
 * on that same Context to stop.
 */
package com.dorvetra.ting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvetra.ting.service.MusicActions;

public class MusicServiceStateReceiver extends BroadcastReceiver {

	private MusicServiceListener listener = null;
	public MusicServiceStateReceiver(MusicServiceListener listener) {
		this.listener = listener;
	}
	
	public void register(Context context) {
		IntentFilter filter = new IntentFilter(); 
		filter.addAction(MusicActions.ACTION_STOP);
		filter.addAction(MusicActions.ACTION_PLAY);
		filter.addAction(MusicActions.ACTION_PAUSE);
		
		context.registerReceiver(this, filter);
	}
	
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// MusicService sends ACTION_STOP from shutdown and ACTION_PLAY or ACTION_PAUSE after it
		// handles those commands, so listeners learn what the service did; any other action is
		// ignored.
		String action = intent.getAction(); 
		if (action.equals(MusicActions.ACTION_PAUSE)) {
			listener.onPause();
		} else if (action.equals(MusicActions.ACTION_PLAY)) {
			listener.onPlay();
		} else if (action.equals(MusicActions.ACTION_STOP)) {
			listener.onStop();
		} 
	} 
}
