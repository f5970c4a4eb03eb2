package com.dorvetra.audio.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;

/**
 * The album screen's steps on the main thread: 0 a load started, 1 the album is ready (shown in
 * the header and the list), 2 the load failed (obj = the text to show), 4 a collect result
 * (obj = the text), after which the header shows the new collect state. Holds the screen weakly.
 */
class AlbumHandler extends Handler {
	static final int MSG_LOADING = 0;
	static final int MSG_ALBUM_READY = 1;
	static final int MSG_LOAD_FAILED = 2;
	static final int MSG_COLLECT_RESULT = 4;

	private final WeakReference<AudioAlbumDetailActivity> activityRef;

	AlbumHandler(AudioAlbumDetailActivity activity) {
		activityRef = new WeakReference<AudioAlbumDetailActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		AudioAlbumDetailActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) return;
		switch (msg.what) {
		case MSG_LOADING:
			activity.bottomBar.showLoading("专辑加载中···");
			break;
		case MSG_ALBUM_READY:
			if (activity.album == null) {
				activity.bottomBar.showError("专辑数据为空，轻触屏幕重试！");
				break;
			}
			activity.album.refreshTracks(AppManager.getInstance().getTracker());
			activity.header.setData(activity.album);
			activity.adapter.setTracks(activity.album.getChildren());
			activity.albumList.setAdapter(activity.adapter);
			activity.bottomBar.stopLoading();
			if (activity.album.getName() != null) {
				activity.titleBar.setTitle(activity.album.getName());
			}
			break;
		case MSG_LOAD_FAILED:
			activity.bottomBar.showError(msg.obj != null ? (String) msg.obj : "专辑加载失败，轻触屏幕重试！");
			break;
		case MSG_COLLECT_RESULT:
			if (msg.obj != null) {
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			activity.header.refresh();
			break;
		}
	}
}
