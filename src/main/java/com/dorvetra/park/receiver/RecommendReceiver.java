/*
 * Relays recommend and cancel-recommend broadcasts to a RecommendChangeListener, forwarding each
 * intent's "orid" string and "resType" number. Other actions are ignored. Register before
 * unregistering, and use the same context for both calls.
 */
package com.dorvetra.park.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class RecommendReceiver extends BroadcastReceiver{
	private RecommendChangeListener callback;
	public RecommendReceiver(RecommendChangeListener cl){
		this.callback=cl;
	}
	public void register(Context context){//注册广播
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.dorvetra.park.ACTION_RECOMMEND");
		filter.addAction("com.dorvetra.park.ACTION_RECOMMEND_CANCEL");
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so pair
		// every unregister with an earlier register.
		context.registerReceiver(this, filter);
	}
	public void unregister(Context context){//取消注册
		context.unregisterReceiver(this);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.dorvetra.park.ACTION_RECOMMEND".equals(intent.getAction())){
			// Absent extras arrive as a null "orid" and a -1 "resType".
			this.callback.onRecommend(intent.getStringExtra("orid"), intent.getIntExtra("resType", -1));
		}else if("com.dorvetra.park.ACTION_RECOMMEND_CANCEL".equals(intent.getAction())){
			this.callback.onRecommendCancel(intent.getStringExtra("orid"), intent.getIntExtra("resType", -1));
		}
	}

}
