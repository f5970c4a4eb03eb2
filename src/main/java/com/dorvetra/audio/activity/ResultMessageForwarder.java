/*
 * Posts each collect or uncollect result to the album activity's handler as MSG_COLLECT_RESULT,
 * with the result text as the message object.
 */
package com.dorvetra.audio.activity;

import android.os.Message;

import com.dorvetra.park.api.CollectCallback;

class ResultMessageForwarder implements CollectCallback {

	final AlbumActionListener owner;
	
	ResultMessageForwarder(AlbumActionListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onResult(String msg) {
		Message.obtain(owner.activity.handler, AlbumHandler.MSG_COLLECT_RESULT, 0,0, msg).sendToTarget();
	}
}
