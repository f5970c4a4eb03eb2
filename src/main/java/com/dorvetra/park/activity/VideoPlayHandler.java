/*
 * Turns playback events into calls on VideoPlayStreamActivity on the handler's thread;
 * VideoPlayerListener and DelayedStartRunnable post them as the MSG_ codes below. The activity is
 * held weakly, and messages are ignored once it is gone. Each handled code updates the loading
 * state, shows a retry hint, exits with an error or opens the stream.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.IOException;
import java.lang.ref.WeakReference;

final class VideoPlayHandler extends Handler {
	static final int MSG_OPEN = 1;
	static final int MSG_HIDE_LOADING = 2;
	static final int MSG_PREPARED = 3;
	static final int MSG_OPEN_ERROR = 4;
	static final int MSG_INVALID_CONNECTION = 5;
	static final int MSG_INIT_ERROR = 6;
	static final int MSG_FORMAT_ERROR = 7;
	static final int MSG_STATE_CHANGED = 8;
	static final int MSG_PROGRESS_CHANGED = 9;
	static final int MSG_START_PLAYBACK = 10;
	
	/**
	 * Weak so queued messages cannot keep a finished activity in memory.
	 */
	WeakReference activityRef;
	
	VideoPlayHandler(VideoPlayStreamActivity activity){
		activityRef = new WeakReference(activity); 
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		VideoPlayStreamActivity activity = (VideoPlayStreamActivity) activityRef.get();
		if(activity == null) return;
		
		switch (msg.what) {
			case MSG_OPEN:
				// msg.obj must be the URL string; it is opened from position 0.
				activity.openVideo((String)msg.obj, 0);
				break;
			case MSG_HIDE_LOADING:
				activity.updatePlayState(false);
				break;
			case MSG_PREPARED:
				activity.preparing = true;
				activity.updatePlayState(true);
				activity.errorView.setVisibility(View.GONE);
				break;
			case MSG_OPEN_ERROR:
				activity.updatePlayState(false);
				// An IOException gets one label and any other object the other; the user can tap
				// to retry instead of leaving.
				activity.showRetryHint("打开失败：" + (msg.obj instanceof IOException ? "IO错误" : "IA错误") + "，轻触屏幕重试！");
				break;
			case MSG_INVALID_CONNECTION:
				activity.updatePlayState(false);
				activity.showErrorAndExit("视频连接无效，即将退出！");
				break;
			case MSG_INIT_ERROR:
				activity.updatePlayState(false);
				activity.showErrorAndExit("初始化错误，即将退出！");
				break;
			case MSG_FORMAT_ERROR:
				activity.updatePlayState(false);
				// arg1 is the what code from onError; 200 gets the unsupported-format text and any
				// other code the unknown-error text.
				if(msg.arg1 == 200){
					activity.showErrorAndExit("格式不支持，即将退出！");
				}else{
					activity.showErrorAndExit("未知错误，即将退出！");
				}
				break;
			case MSG_START_PLAYBACK:
				// Resumes from savedPosition on the video's stream link for this user (its url holds the title).
				activity.openVideo(activity.playSource.buildUserUrl(), activity.savedPosition);
				activity.videoView.start();
				break;
		}
		
		super.handleMessage(msg);
	}
}
