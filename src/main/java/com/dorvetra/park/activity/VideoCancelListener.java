/*
 * When the dialog it listens to is cancelled, pauses the video and shows a prompt to exit or
 * continue. New exit and retry listeners are built on each cancel, and they reach the activity
 * through this object.
 */
package com.dorvetra.park.activity;

import android.content.DialogInterface;

class VideoCancelListener implements  DialogInterface.OnCancelListener {
	final VideoPlayStreamActivity activity;
	
	VideoCancelListener(VideoPlayStreamActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.videoView.pause();
		
		VideoCancelExitListener exitListener = new VideoCancelExitListener(this);
		
		VideoCancelRetryListener retryListener = new VideoCancelRetryListener(this);
		
		activity.alertHelper.show("退出播放", "由于网络原因，视频准备需要时间，请稍等···", "退出播放", "继续播放", exitListener, retryListener, false, true);
	}

}
