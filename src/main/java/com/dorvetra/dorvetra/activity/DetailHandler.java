package com.dorvetra.dorvetra.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.dorvetra.model.PreviewBook;

import java.lang.ref.WeakReference;

/**
 * Puts DetailLoadTask's result on the detail page: MSG_SHOW with the book, MSG_ERROR with the
 * text for the error panel. The page is held weakly, so late messages are dropped.
 */
class DetailHandler extends Handler {
	static final int MSG_SHOW = 1;
	static final int MSG_ERROR = 2;

	private WeakReference activityRef;

	DetailHandler(DorveTraDetailActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		DorveTraDetailActivity activity = (DorveTraDetailActivity) activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_SHOW:
			activity.book = (PreviewBook) msg.obj;
			activity.detailView.hideLoading();
			activity.detailView.setDorvetra(activity.book);
			break;
		case MSG_ERROR:
			activity.detailView.showError((String) msg.obj);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
