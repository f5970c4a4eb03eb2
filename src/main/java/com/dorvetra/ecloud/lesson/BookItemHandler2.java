/*
 * Runs a deferred refresh of a BookItemView2 on the looper of the thread that created it. It holds
 * the card only through a weak reference, so a queued message never keeps the card alive.
 */
package com.dorvetra.ecloud.lesson;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class BookItemHandler2 extends Handler {
	protected static final int MSG_REFRESH = 1;
	
	private WeakReference mActivityRef;

	BookItemHandler2(BookItemView2 page) {
		mActivityRef = new WeakReference(page);
	}

	@Override
	public void handleMessage(Message msg) {
		// A null result means the card has been collected, and the message is then ignored.
		BookItemView2 av = (BookItemView2) mActivityRef.get();
		if (av != null) {
			switch (msg.what) {
			case MSG_REFRESH:{
				av.refresh();
				break;
			}
			}
		}
		super.handleMessage(msg);
	}
}
