package com.dorvetra.cinema.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Toggles XingCinemaXBAct's controls on each touch down, unless the error layer is up.
 */
class XingCinemaTouchListener implements View.OnTouchListener {
	final XingCinemaXBAct activity;

	XingCinemaTouchListener(XingCinemaXBAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity.ll_error.getVisibility() != View.VISIBLE) {
			if (activity.mediaController.isShowing()) {
				activity.mediaController.hide();
			} else {
				activity.mediaController.show();
			}
		}
		// false: the touched view still gets the event
		return false;
	}
}
