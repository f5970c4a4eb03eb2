package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * The downloaded tell-stories' loading on the main thread: MSG_LOADING (sent before each load)
 * shows the progress dialog; MSG_LOADED (obj: the stories) shows them in the list.
 */
class MyDownTellStoryHandler extends Handler {
	static final int MSG_LOADING = 0;
	static final int MSG_LOADED = 1;

	final MyDownTellStoryActivity activity;

	MyDownTellStoryHandler(MyDownTellStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		MyDownTellStoryActivity a = activity;
		if (a.isFinishing())
			return;
		switch (msg.what) {
		case MSG_LOADING:
			MyDownTellStoryActivity.showProgress(a, "正在加载...", true);
			break;
		case MSG_LOADED:
			a.items.clear();
			a.items.addAll((ArrayList) msg.obj);
			a.adapter.setData(new ArrayList(a.items));
			if (a.listView.getAdapter() == null) {
				a.listView.setAdapter(a.adapter);
			}
			a.hideProgress();
			if (a.items.isEmpty()) {
				a.footerView.showError("还没有下载的讲故事");
			} else {
				a.footerView.hideError();
			}
			break;
		default:
			break;
		}
	}
}
