package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the next page of my published (or collected) topics after those shown; posts
 * MyTopicHandler.MSG_LOADED or MSG_FAILED.
 */
class MyTopicLoadTask implements Runnable {
	static final int PAGE_SIZE = 20;
	private final GroupMineTopicActivity activity;
	private final int delay;

	MyTopicLoadTask(GroupMineTopicActivity activity, int delay) {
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
		int start = activity.items.size();
		ArrayList page = new ArrayList();
		GroupApi api = GroupApi.getInstance();
		ApiResponse r = activity.type == GroupMineTopicActivity.TYPE_MY_COLLECT ? api.getCollectList(PAGE_SIZE, start, page)
				: api.getMyTopics(PAGE_SIZE, start, page);
		int level = AccessLevelResolver.resolve(r);
		activity.loading = false;
		if (level == 1 || level == 3)
			activity.handler.obtainMessage(MyTopicHandler.MSG_LOADED, start == 0 ? 1 : 0, 0, page).sendToTarget();
		else
			activity.handler.obtainMessage(MyTopicHandler.MSG_FAILED,
					level == 2 ? r.getMessage() : "网络数据加载失败，请点击重试").sendToTarget();
	}
}
