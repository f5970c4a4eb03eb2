/*
 * Calls refreshActionState on its BookDetailView when MSG_REFRESH arrives, holding the view weakly
 * so a queued message neither keeps it alive nor acts once it is collected.
 */
package com.dorvetra.dorvetra.detail;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class HostHandler extends Handler{
	public static final int MSG_REFRESH = 1;
	
	private WeakReference owner;
	
	public HostHandler(BookDetailView view){
		owner = new WeakReference(view);
	}
	
	@Override
	public void handleMessage(Message msg){
		BookDetailView view = (BookDetailView) owner.get();
		if(view==null){
			super.handleMessage(msg);
			return;
		}
		switch(msg.what){
		case MSG_REFRESH:
			view.refreshActionState();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
