package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * The recommended list's loading on the main thread: 0 (sent before each load) covers the list
 * with the loading panel; MSG_LOADED keeps the books in the activity's items and shows them;
 * MSG_FAILED shows the error panel (obj the server's text, or null for the panel's own), whose tap
 * loads again.
 */
class PictureAudioListHandler extends Handler {
	static final int MSG_LOADING = 0;
	static final int MSG_LOADED = 1;
	static final int MSG_FAILED = 2;

	final PictureAudioListActivity activity;

	PictureAudioListHandler(PictureAudioListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		PictureAudioListActivity a = activity;
		if (a.isFinishing())
			return;
		switch (msg.what) {
		case MSG_LOADING:
			a.footerView.showLoading(null);
			break;
		case MSG_LOADED:
			a.items.clear();
			a.items.addAll((ArrayList) msg.obj);
			a.adapter.setItems(a.items);
			a.footerView.hideError();
			break;
		case MSG_FAILED:
			a.footerView.showError((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
