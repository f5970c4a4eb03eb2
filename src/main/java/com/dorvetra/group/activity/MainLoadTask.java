package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Loads the four counts of "我的话题" and hands them to MainHandler; a failed load leaves the
 * counts shown before.
 */
class MainLoadTask implements Runnable {
	private final GroupMyTopicMainActivity activity;
	private final int delay;

	MainLoadTask(GroupMyTopicMainActivity activity, int delay) {
		this.activity = activity;
		this.delay = delay;
	}

	@Override
	public void run() {
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
		}
		if (activity.paused)
			return;
		ApiResponse r = GroupApi.getInstance().getMyTopicsInfo();
		int level = AccessLevelResolver.resolve(r);
		if ((level == 1 || level == 3) && r.getData() instanceof int[])
			activity.handler.obtainMessage(MainHandler.MSG_COUNTS, r.getData()).sendToTarget();
	}
}
