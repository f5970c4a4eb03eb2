/*
 * Forwards the result text of a remove-from-collection request to the owning card's ToastHandler,
 * which shows it as a short toast.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.api.CollectCallback;

class CollectRemoveCallback implements CollectCallback {
	
	final RightCardView owner;
	
	CollectRemoveCallback(RightCardView owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(String errorInfo) {
		owner.handler.obtainMessage(ToastHandler.MSG_SHOW_TOAST, errorInfo).sendToTarget();
	}
}
