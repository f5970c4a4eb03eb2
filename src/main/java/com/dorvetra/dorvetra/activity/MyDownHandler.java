package com.dorvetra.dorvetra.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shows MyDownLoadTask's result: MSG_SHOW with the local books (an empty list says so), MSG_ERROR
 * with the text for the retry panel. The page is held weakly.
 */
class MyDownHandler extends Handler {
	static final int MSG_SHOW = 1;
	static final int MSG_ERROR = 2;

	private WeakReference activityRef;

	MyDownHandler(MyDownDorveTraActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		MyDownDorveTraActivity activity = (MyDownDorveTraActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case MSG_SHOW:
			ArrayList books = (ArrayList) msg.obj;
			activity.statusView.stopLoading();
			activity.editListener.retain(books);
			activity.adapter.setItems(books);
			activity.adapter.getFooter().setState(false, books.isEmpty() ? "您还没有下载星宝书哦~" : null);
			activity.listView.setAdapter(activity.adapter);
			activity.editBar.setEditMode(false);
			break;
		case MSG_ERROR:
			activity.statusView.showError((String) msg.obj);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
