/*
 * Forwards the result text of a recommend request to the owning card's ToastHandler, which shows
 * it as a short toast.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.api.RecommendCallback;

class RecommendAddCallback implements RecommendCallback {

	final RightCardView owner;
	
	RecommendAddCallback(RightCardView owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(String errorInfo) {
		owner.handler.obtainMessage(ToastHandler.MSG_SHOW_TOAST, errorInfo).sendToTarget();
	}
	
}
