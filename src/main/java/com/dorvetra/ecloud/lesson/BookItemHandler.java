/*
 * Runs refresh requests for a BookItemView on the looper of the thread that built it, holding the
 * view weakly so queued messages don't keep it alive.
 */
package com.dorvetra.ecloud.lesson;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class BookItemHandler extends Handler{
	
	private WeakReference viewRef;
	protected static final int MSG_REFRESH = 1;
	
	BookItemHandler(BookItemView view){
		viewRef = new WeakReference(view);
	}
	
	@Override
	public void handleMessage(Message msg) {
		BookItemView view = (BookItemView)viewRef.get();
		if(view != null){
			switch(msg.what){
			case MSG_REFRESH:
				view.refresh();
				break;
			default:
				break;
			}
		}
		super.handleMessage(msg);
		
	}

}
