/*
 * Relays collect and cancel-collect broadcasts to a CollectChangeListener, passing along each
 * intent's "orid" string and "resType" number. Any other action is ignored. Call register with a
 * context before calling unregister on that same context.
 */
package com.dorvetra.park.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CollectReceiver extends BroadcastReceiver{
	
	private CollectChangeListener callback;
	public CollectReceiver(CollectChangeListener cb){
		this.callback=cb;
	}
	
	public void register(Context context){
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.dorvetra.park.ACTION_COLLECT");
		filter.addAction("com.dorvetra.park.ACTION_COLLECT_CANCEL");
		// Android throws IllegalArgumentException when unregister runs on a receiver that was
		// never registered, so each unregister needs an earlier register.
		context.registerReceiver(this, filter);
	}
	public void unregister(Context context){
		context.unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.dorvetra.park.ACTION_COLLECT".equals(intent.getAction())){
			// A missing "resType" extra reaches the listener as -1, and a missing "orid" reaches
			// it as null.
			this.callback.onCollected(intent.getStringExtra("orid"), intent.getIntExtra("resType", -1));
		}else if("com.dorvetra.park.ACTION_COLLECT_CANCEL".equals(intent.getAction())){
			this.callback.onUncollected(intent.getStringExtra("orid"), intent.getIntExtra("resType", -1));
		}
	}
}
