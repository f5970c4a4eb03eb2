package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the group home: the joined groups (into ExemptionRegistry), then the banner and suggested
 * groups; posts MainHandler2.MSG_LOADED with both lists or MSG_FAILED with the reason.
 */
class LoadMainTask implements Runnable {
	private final GroupMainAct activity;
	private final int delay;

	LoadMainTask(GroupMainAct activity, int delay) {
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
		GroupApi api = GroupApi.getInstance();
		ApiResponse response = api.getMyJoinedGroups();
		int level = AccessLevelResolver.resolve(response);
		if (level == 1 || level == 3) {
			ArrayList banners = new ArrayList();
			ArrayList suggested = new ArrayList();
			response = api.getRecommendGroups(banners, suggested);
			level = AccessLevelResolver.resolve(response);
			if (level == 1 || level == 3) {
				activity.mainHandler.obtainMessage(MainHandler2.MSG_LOADED, new Object[] { banners, suggested })
						.sendToTarget();
				return;
			}
		}
		activity.mainHandler.obtainMessage(MainHandler2.MSG_FAILED,
				level == 2 ? response.getMessage() : "网络数据加载失败，请点击重试").sendToTarget();
	}
}
