/*
 * Relays the service's state-change broadcasts to the one PlaybackStateListener given at
 * construction. register must run before any event arrives, and unregister later with the same
 * Context; onReceive pulls the PlayState from the intent and passes it on.
 */
package com.dorvetra.huiben.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvetra.huiben.service.PlayState;
import com.dorvetra.huiben.service.ServiceActions;

public class HuibenServiceStateReceiver extends BroadcastReceiver{
	private PlaybackStateListener listener = null;
	public HuibenServiceStateReceiver(PlaybackStateListener listener){
		this.listener = listener;
	}
	public void register(Context context){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ServiceActions.actionStateChange);
		context.registerReceiver(this, intentFilter);
	}
	public void unregister(Context context){
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(ServiceActions.actionStateChange.equals(action)){
            // The "state" key must match the extra name that HuibenService.setState writes.
            PlayState playState = (PlayState) intent.getSerializableExtra("state");
            listener.onStateChanged(playState);
		}
	}
}
