/*
 * Shows String message payloads as short toasts in the owning card's context, on the looper of the
 * thread that created the handler. The card is held weakly; once it is gone, and for null or
 * non-String payloads, nothing is shown.
 */
package com.dorvetra.park.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class ToastHandler extends Handler {

	protected static final int MSG_SHOW_TOAST = 0;
	private WeakReference ownerRef;	
	
	protected ToastHandler(RightCardView owner) {
		ownerRef = new WeakReference<RightCardView>(owner);
	}
	
	@Override
	public void handleMessage(Message msg) {
		RightCardView owner = (RightCardView) ownerRef.get();
		if (owner == null) {
			super.handleMessage(msg);
			return ;
		}
		
		switch(msg.what) {
		case MSG_SHOW_TOAST: {
			if (msg.obj != null && msg.obj instanceof String) {
				Toast.makeText(owner.getContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
		
		super.handleMessage(msg);
	}
	
}
