package com.dorvetra.dorvetra.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.dorvetra.model.BookList;

import java.lang.ref.WeakReference;

/**
 * Shows SeriesLoadTask's result: MSG_SHOW with the BookList (title and rows), MSG_ERROR with the
 * text for the retry panel. The page is held weakly, so late messages are dropped.
 */
class SeriesHandler extends Handler {
	static final int MSG_SHOW = 1;
	static final int MSG_ERROR = 2;

	private WeakReference activityRef;

	SeriesHandler(DorveTraSeriesActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		DorveTraSeriesActivity activity = (DorveTraSeriesActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case MSG_SHOW:
			activity.series = (BookList) msg.obj;
			activity.statusView.stopLoading();
			if (activity.series.getUrl() != null && !"".equals(activity.series.getUrl())) {
				activity.titleBar.setTitle(activity.series.getUrl());
			}
			activity.adapter.setItems(activity.series.getChildren());
			// The whole series came at once: the footer only closes the list.
			activity.adapter.getFooter().setState(false, null);
			activity.listView.setAdapter(activity.adapter);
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
