package com.dorvetra.cinema.activity;

import com.dorvetra.ui.BarActionListener;

/**
 * The detail's title bar: back (0) closes the screen.
 */
class SDetailTitleListener implements BarActionListener {
	final XingCinemaSDetailAct activity;

	SDetailTitleListener(XingCinemaSDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int action) {
		if (action == 0)
			activity.finish();
	}
}
