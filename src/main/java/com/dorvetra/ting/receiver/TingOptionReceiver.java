/*
 * Forwards album-data and item-data update broadcasts to an OptionListener, which callers can read
 * back through getListener. register puts both actions in one filter, and unregister must use the
 * same Context.
 */
package com.dorvetra.ting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TingOptionReceiver extends BroadcastReceiver {
	
	private OptionListener listener = null;
	
	public TingOptionReceiver(OptionListener listener) {
		this.listener = listener;
	}
	
	public OptionListener getListener() {
		return listener;
	}
	
	public void register(Context context) {
		IntentFilter filter = new IntentFilter(); 
		 
		filter.addAction("com.dorvetra.ting.ACTION_ALBUMDATA_UPDATE");
		filter.addAction("com.dorvetra.ting.ACTION_ITEMDATA_UPDATE");
		
		context.registerReceiver(this, filter);
	}
	
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only these two actions call the listener; the literal on the left keeps a null action
		// from throwing.
		if("com.dorvetra.ting.ACTION_ALBUMDATA_UPDATE".equals(intent.getAction())) {
			listener.onAlbumDataUpdate();
		} else if("com.dorvetra.ting.ACTION_ITEMDATA_UPDATE".equals(intent.getAction())) {
			listener.onItemDataUpdate();
		} 
	} 
}
