package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the next page of my replies (or of the replies to me) after those shown. The first page
 * asks for the newest; later pages ask for those up to the time of the first load, so new replies
 * do not shift the pages. Posts MinePostHandler.MSG_LOADED or MSG_FAILED.
 */
class MinePostLoadTask implements Runnable {
	static final int PAGE_SIZE = 20;
	private final GroupMinePostActivity activity;
	private final int delay;

	MinePostLoadTask(GroupMinePostActivity activity, int delay) {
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
		long markTime = start == 0 ? 0 : activity.lastLoadTime;
		long now = System.currentTimeMillis();
		ArrayList page = new ArrayList();
		GroupApi api = GroupApi.getInstance();
		ApiResponse r = activity.type == GroupMinePostActivity.TYPE_REPLY_TO_ME
				? api.getMyReplies(PAGE_SIZE, markTime, start, page) : api.getMyPosts(PAGE_SIZE, markTime, start, page);
		int level = AccessLevelResolver.resolve(r);
		activity.loading = false;
		if (level == 1 || level == 3) {
			if (start == 0)
				activity.lastLoadTime = now;
			activity.handler.obtainMessage(MinePostHandler.MSG_LOADED, start == 0 ? 1 : 0, 0, page).sendToTarget();
		} else {
			activity.handler.obtainMessage(MinePostHandler.MSG_FAILED,
					level == 2 ? r.getMessage() : "网络数据加载失败，请点击重试").sendToTarget();
		}
	}
}
