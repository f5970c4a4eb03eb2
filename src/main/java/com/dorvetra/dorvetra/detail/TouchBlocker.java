package com.dorvetra.dorvetra.detail;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on BookDetailView's content panel, so taps on the panel do not reach the
 * dimmed area behind it.
 */
class TouchBlocker implements View.OnTouchListener {
	final BookDetailView owner;

	TouchBlocker(BookDetailView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
