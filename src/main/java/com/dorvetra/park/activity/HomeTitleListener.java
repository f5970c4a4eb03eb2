package com.dorvetra.park.activity;

import android.view.KeyEvent;

import com.dorvetra.park.ui.TitleBarListener;

/**
 * The home title bar's buttons. Search and the option text (which takes the search slot) open
 * the search screen; back does what the back key does on the home screen.
 */
class HomeTitleListener implements TitleBarListener {
	final HomeActivity activity;

	HomeTitleListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchClick() {
		SearchAct.start(activity, -1, null, false);
	}

	@Override
	public void onOptionClick() {
		SearchAct.start(activity, -1, null, false);
	}

	@Override
	public void onBackClick() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
