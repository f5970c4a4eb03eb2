package com.dorvetra.cinema.activity;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Runs XingCinemaXBAct's playback steps by message code on the main thread; XingCinemaVideoListener
 * posts the player's events here.
 */
final class XingCinemaPageListener extends Handler {
	static final int MSG_PREPARED = 1;
	static final int MSG_OPEN_ERROR = 2;
	static final int MSG_INVALID_URL = 3;
	static final int MSG_INIT_ERROR = 4;
	static final int MSG_FORMAT_ERROR = 5;
	static final int MSG_STATE_CHANGED = 6;
	static final int MSG_BUFFERING = 7;

	private final WeakReference activityRef;

	XingCinemaPageListener(XingCinemaXBAct activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		XingCinemaXBAct activity = (XingCinemaXBAct) activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_PREPARED:
			activity.playStarted = true;
			activity.hideLoading(true);
			activity.videoView.start();
			activity.mediaController.show();
			break;
		case MSG_OPEN_ERROR:
			activity.hideLoading(true);
			// the retry panel reloads on tap
			activity.showError("打开失败：" + (msg.obj instanceof IOException ? "IO错误" : "IA错误") + "，轻触重试！");
			break;
		case MSG_INVALID_URL:
			activity.hideLoading(true);
			activity.showPlayError("视频连接无效");
			break;
		case MSG_INIT_ERROR:
			activity.hideLoading(true);
			activity.showPlayError("播放器初始化错误");
			break;
		case MSG_FORMAT_ERROR:
			activity.hideLoading(true);
			// arg1 is the player's what code; 200 means the format cannot be played
			activity.showPlayError(msg.arg1 == 200 ? "格式不支持" : "未知错误(" + msg.arg1 + "," + msg.arg2 + ")");
			break;
		case MSG_STATE_CHANGED:
			// stopped or finished: keep the controls up so play can be pressed again
			if (activity.playStarted && !activity.videoView.isPlaying()) {
				activity.mediaController.show();
			}
			break;
		case MSG_BUFFERING:
			if (!activity.playStarted && msg.arg1 < 100) {
				activity.showLoading("视频缓冲中 " + msg.arg1 + "%", 0);
			}
			break;
		}
	}
}
