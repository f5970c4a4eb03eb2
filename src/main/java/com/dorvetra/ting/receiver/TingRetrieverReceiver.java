/*
 * Listens for the item-changed broadcast and calls the RetrieverListener's onRetrieved each time
 * it arrives; the listener can be read back through getListener. Pair register and unregister on
 * the same Context.
 */
package com.dorvetra.ting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TingRetrieverReceiver extends BroadcastReceiver {

	private RetrieverListener listener = null;
	
	public TingRetrieverReceiver(RetrieverListener listener) {
		this.listener = listener;
	}
	
	public RetrieverListener getListener() {
		return listener;
	}
	
	public void register(Context context) {
		IntentFilter filter = new IntentFilter(); 
		 
		filter.addAction("com.dorvetra.musicplayer.ACTION_ITEM_CHANGED");
		
		context.registerReceiver(this, filter);
	}
	
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action, or a null one, is ignored.
		if("com.dorvetra.musicplayer.ACTION_ITEM_CHANGED".equals(intent.getAction())) {
			listener.onRetrieved();
		} 
	} 
}
