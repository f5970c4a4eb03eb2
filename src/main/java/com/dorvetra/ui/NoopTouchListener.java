/*
 * Touch listener that consumes every event by returning true, keeping events from the view's
 * default handling.
 */
package com.dorvetra.ui;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener implements View.OnTouchListener {
	final XbShareView owner;

	NoopTouchListener(XbShareView xbShareView) {
		this.owner = xbShareView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
