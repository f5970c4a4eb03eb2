package com.dorvetra.audio.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.dorvetra.park.model.ResourceItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The steps of the "my audio" screen on the main thread: 1 a load started; 2 the collected lists
 * arrived (arg1 1 = loaded, 0 = failed with obj = the text); 3 the downloaded albums are in
 * playlistMap. A list is shown with its first category, the tag row when there is more than one.
 * Holds the screen weakly.
 */
class MyAudioHandler extends Handler {
	static final int MSG_LOADING = 1;
	static final int MSG_COLLECTED_LOADED = 2;
	static final int MSG_DOWNLOADS_LOADED = 3;

	private final WeakReference<MyAudioActivity> activityRef;

	MyAudioHandler(MyAudioActivity activity) {
		activityRef = new WeakReference<MyAudioActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		MyAudioActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) return;
		switch (msg.what) {
		case MSG_LOADING:
			activity.bottomBar.showLoading("加载中···");
			break;
		case MSG_COLLECTED_LOADED:
			if (msg.arg1 == 0) {
				activity.bottomBar.showError(msg.obj != null ? (String) msg.obj : "收藏加载失败，轻触屏幕重试！");
			} else if (activity.albumMap.isEmpty()) {
				activity.bottomBar.showError("还没有收藏的音频哦~");
			} else {
				activity.tagSelector.setTags(activity.albumMap.keySet(), 0);
				ResourceItem category = (ResourceItem) activity.albumMap.keySet().iterator().next();
				activity.playlistAdapter.setData((ArrayList) activity.albumMap.get(category), category.getId(), category.getName(), activity.tagSelector.getSelectedTag());
				show(activity, activity.playlistAdapter, activity.albumMap);
			}
			break;
		case MSG_DOWNLOADS_LOADED:
			if (activity.playlistMap.isEmpty()) {
				activity.setEditMode(false);
				activity.albumAdapter.setData(null, -1, null, null);
				activity.editButton.setVisibility(View.GONE);
				activity.bottomBar.showError("还没有下载的音频哦~");
			} else {
				activity.tagSelector.setTags(activity.playlistMap.keySet(), 0);
				ResourceItem category = (ResourceItem) activity.playlistMap.keySet().iterator().next();
				activity.albumAdapter.setData((ArrayList) activity.playlistMap.get(category), category.getId(), category.getName(), activity.tagSelector.getSelectedTag());
				show(activity, activity.albumAdapter, activity.playlistMap);
				activity.editButton.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	private static void show(MyAudioActivity activity, BaseAdapter adapter, LinkedHashMap map) {
		activity.listView.setAdapter(adapter);
		if (activity.tagSelector.getParent() == null && map.size() > 1) {
			activity.listContainer.addView(activity.tagSelector);
		}
		activity.bottomBar.stopLoading();
	}
}
