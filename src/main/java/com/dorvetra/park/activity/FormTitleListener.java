package com.dorvetra.park.activity;

import com.dorvetra.ui.BarActionListener;

/** Title bar of WebAct's shipping form: back returns to the web page. */
class FormTitleListener implements BarActionListener {
	final WebAct activity;

	FormTitleListener(WebAct activity) {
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
