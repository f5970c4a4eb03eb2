package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.model.book.BookInfo;

import java.util.List;

/**
 * UI side of the series load: 0 shows the progress dialog, MSG_LOADED hands the stories to the
 * list, MSG_FAILED shows the message in obj.
 */
class TellStorySeriesHandler extends Handler {
	static final int MSG_LOADING = 0;
	static final int MSG_LOADED = 1;
	static final int MSG_FAILED = 2;

	private final TellStorySeriesActivity activity;

	TellStorySeriesHandler(TellStorySeriesActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_LOADING:
			activity.showProgressDialog("正在加载，请稍候…", true);
			break;
		case MSG_LOADED:
			activity.downloadObserver.setData((List<BookInfo>) msg.obj);
			activity.seriesList.setAdapter(activity.downloadObserver);
			activity.dismissProgressDialog();
			break;
		case MSG_FAILED:
			activity.dismissProgressDialog();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
