package com.dorvetra.cinema.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvetra.cinema.model.DataSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The store's UI steps: 1 a load started; MSG_CHOICES / MSG_VIDEOS / MSG_CINEMAS a tab's data
 * came (obj); MSG_FAILED a load failed (arg1 the kind, obj the text). A list is shown only while
 * its tab is current. The activity is held weakly, so late messages are dropped.
 */
class UiHandler extends Handler {
	static final int MSG_LOADING = 1;
	static final int MSG_CHOICES = 2;
	static final int MSG_VIDEOS = 3;
	static final int MSG_CINEMAS = 4;
	static final int MSG_FAILED = 5;
	private static final int TAB_CUSTOM = 0;
	private static final int TAB_VIDEOS = 1;
	private static final int TAB_CINEMAS = 2;

	private final WeakReference<XingCinemaStoreActivity> activityRef;

	UiHandler(XingCinemaStoreActivity activity) {
		activityRef = new WeakReference<XingCinemaStoreActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		XingCinemaStoreActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing())
			return;
		switch (msg.what) {
		case MSG_LOADING:
			activity.refreshing = true;
			activity.tvPrompt.setVisibility(View.GONE);
			// a next page of the video list loads under the list; a first load covers the content
			if (activity.currentTab == TAB_VIDEOS && activity.pageIndex > 0) {
				activity.loadingView.setVisibility(View.VISIBLE);
			} else if (activity.contentHelper != null) {
				activity.contentHelper.showLoading(null);
			}
			break;
		case MSG_CHOICES:
			stopLoading(activity);
			activity.dataSet = (DataSet) msg.obj;
			activity.dataSet.loaded = true;
			if (activity.currentTab == TAB_CUSTOM) {
				activity.choicesScroll.setVisibility(View.VISIBLE);
				activity.renderChoices();
			}
			break;
		case MSG_VIDEOS:
			stopLoading(activity);
			ArrayList page = (ArrayList) msg.obj;
			if (page == null || page.isEmpty()) {
				// no more videos: the page is asked again next time
				activity.onDataLoaded();
				activity.tvPrompt.setText(activity.videoList.isEmpty() ? "没有内容哦，试试其他筛选条件吧~" : "没有更多了");
				activity.tvPrompt.setVisibility(View.VISIBLE);
			} else {
				activity.videoList.addAll(page);
			}
			activity.videoAdapter.notifyDataSetChanged();
			if (activity.currentTab == TAB_VIDEOS)
				activity.videoListView.setVisibility(View.VISIBLE);
			break;
		case MSG_CINEMAS:
			stopLoading(activity);
			activity.cinemaList.clear();
			if (msg.obj != null)
				activity.cinemaList.addAll((ArrayList) msg.obj);
			activity.cinemaAdapter.notifyDataSetChanged();
			if (activity.currentTab == TAB_CINEMAS)
				activity.cinemaListView.setVisibility(View.VISIBLE);
			break;
		case MSG_FAILED:
			stopLoading(activity);
			if (msg.arg1 == MSG_VIDEOS && activity.pageIndex > 0) {
				// a later page failed: the list stays and that page is asked again next time
				activity.onDataLoaded();
				activity.tvPrompt.setText((String) msg.obj);
				activity.tvPrompt.setVisibility(View.VISIBLE);
			} else {
				activity.showError((String) msg.obj);
			}
			break;
		}
	}

	private static void stopLoading(XingCinemaStoreActivity activity) {
		activity.refreshing = false;
		activity.loadingView.setVisibility(View.GONE);
		if (activity.contentHelper != null)
			activity.contentHelper.stopLoading();
	}
}
