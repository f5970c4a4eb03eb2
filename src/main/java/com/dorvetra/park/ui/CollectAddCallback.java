/*
 * Forwards the result text of an add-to-collection request to the owning card's ToastHandler,
 * which shows it as a short toast.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.api.CollectCallback;

class CollectAddCallback implements CollectCallback {
	
	final RightCardView owner;
	
	CollectAddCallback(RightCardView owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(String errorInfo) {
		owner.handler.obtainMessage(ToastHandler.MSG_SHOW_TOAST, errorInfo).sendToTarget();
	}
	
}
