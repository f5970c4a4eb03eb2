package com.dorvetra.huiben.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.dorvetra.huiben.service.HuibenService;
import com.dorvetra.huiben.service.PlayState;
import com.dorvetra.huiben.service.ServiceActions;

import java.lang.ref.WeakReference;

/**
 * Main-thread work of the picture-book reader.
 * MSG_LOAD (obj = narration URL): the service plays that URL.
 * MSG_SYNC: shows the page whose start the narration has passed, then waits for the next start.
 */
class ReadingHandler extends Handler {

	static final int MSG_LOAD = 0;
	static final int MSG_SYNC = 1;

	private final WeakReference<HuibenReadingActivity> activityRef;

	ReadingHandler(HuibenReadingActivity activity) {
		this.activityRef = new WeakReference<HuibenReadingActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		HuibenReadingActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) return;
		if (msg.what == MSG_LOAD) {
			Intent intent = new Intent(ServiceActions.actionPlayUrl);
			intent.putExtra("url", (String) msg.obj);
			intent.setPackage(activity.getPackageName());
			activity.startService(intent);
		} else if (msg.what == MSG_SYNC) {
			HuibenService service = HuibenService.instance;
			// The position is followed only while the narration plays.
			MediaPlayer player = service != null && service.getState() == PlayState.Playing ? service.getMediaPlayer() : null;
			if (player == null) return;
			int position = player.getCurrentPosition();
			int page = activity.getPageIndexAt(position);
			if (page != activity.pager.getCurrentItem()) {
				activity.pager.setCurrentItem(page);
			}
			int delay = activity.getTimeToNextPage(position);
			if (delay > 0) {
				sendEmptyMessageDelayed(MSG_SYNC, delay);
			}
		}
	}
}
