package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Shows the counts of "我的话题" (obj int[4]: published, my replies, replies to me, collected)
 * while the screen is in front.
 */
class MainHandler extends Handler {
	static final int MSG_COUNTS = 1;
	private final WeakReference<GroupMyTopicMainActivity> ref;

	MainHandler(GroupMyTopicMainActivity activity) {
		ref = new WeakReference<GroupMyTopicMainActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GroupMyTopicMainActivity act = ref.get();
		if (act == null || act.paused || msg.what != MSG_COUNTS)
			return;
		int[] counts = (int[]) msg.obj;
		act.publishInfo.setText(String.valueOf(counts[0]));
		act.minePostInfo.setText(String.valueOf(counts[1]));
		act.postMineInfo.setText(String.valueOf(counts[2]));
		act.collectInfo.setText(String.valueOf(counts[3]));
	}
}
