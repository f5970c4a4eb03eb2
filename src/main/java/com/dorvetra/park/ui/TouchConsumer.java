/*
 * Touch listener that reports every event as handled, so touches on the card go no further.
 */
package com.dorvetra.park.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {
	final LoginIncentiveView outer;

	TouchConsumer(LoginIncentiveView loginIncentiveView) {
	  this.outer = loginIncentiveView;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
