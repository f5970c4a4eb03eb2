/*
 * Hides the ReadingControlView it was built with when MSG_HIDE arrives, holding that view only
 * weakly so a pending delayed message does not keep it alive.
 */
package com.dorvetra.huiben.control;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class AutoHideHandler extends Handler {
	protected static final int MSG_HIDE = 1;
	private WeakReference ownerRef;
	
	protected AutoHideHandler(ReadingControlView owner) {
		this.ownerRef = new WeakReference(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		// This is null once the view has been collected, and the message is then ignored.
		ReadingControlView owner = (ReadingControlView) this.ownerRef.get();
		if (owner != null) {
			if (msg.what == MSG_HIDE) {
				owner.setVisibility(View.GONE);
			}
		}
		super.handleMessage(msg);
	}

}
