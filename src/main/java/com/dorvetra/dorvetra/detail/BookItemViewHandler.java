/*
 * Hides a BookItemView's status label and overlay when MSG_HIDE arrives, as posted after a
 * finished download; the tile is held weakly, so a message that outlives it is dropped.
 */
package com.dorvetra.dorvetra.detail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class BookItemViewHandler extends Handler{
	public static final int MSG_HIDE = 1;
	private WeakReference owner;
	public BookItemViewHandler(BookItemView view){
		owner = new WeakReference(view);
	}
	
	@Override
	public void handleMessage(Message msg){
		BookItemView view = (BookItemView) owner.get();
		if (view==null) {
			super.handleMessage(msg);
			return;
		}
		switch(msg.what){
		case MSG_HIDE:
			view.statusText.setVisibility(View.GONE);
			view.progressLayer.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
