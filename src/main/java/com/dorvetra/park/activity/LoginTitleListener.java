package com.dorvetra.park.activity;

import com.dorvetra.ui.BarActionListener;

/** Title bar of WebAct's login prompt: back returns to the web page. */
class LoginTitleListener implements BarActionListener {
	final WebAct activity;

	LoginTitleListener(WebAct activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionCode) {
		if (actionCode == 0) {
			activity.state = activity.STATE_WEB;
			activity.setContentView(activity.webView);
		}
	}
}
