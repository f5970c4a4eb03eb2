package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the group's star ranking; the rows replace those of the screen's items (the list the
 * adapter shows) on the UI thread. Posts RankHandler.MSG_LOADED or MSG_FAILED.
 */
class RankLoadTask implements Runnable {
	private final GroupRankActivity activity;
	private final int delay;

	RankLoadTask(GroupRankActivity activity, int delay) {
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
		final ArrayList rows = new ArrayList();
		ApiResponse r = GroupApi.getInstance().getRank(activity.groupId, rows);
		int level = AccessLevelResolver.resolve(r);
		if (level == 1 || level == 3) {
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.items.clear();
					activity.items.addAll(rows);
				}
			});
			activity.handler.sendEmptyMessage(RankHandler.MSG_LOADED);
		} else {
			activity.handler.obtainMessage(RankHandler.MSG_FAILED,
					level == 2 ? r.getMessage() : "网络数据加载失败，请点击重试").sendToTarget();
		}
	}
}
