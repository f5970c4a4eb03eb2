package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the next page of the group's topics (after the last one held); posts
 * DetailHandler.MSG_LOADED with the page or MSG_FAILED.
 */
class LoadMoreTask implements Runnable {
	private final GroupDetailActivity activity;

	LoadMoreTask(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiResponse r = GroupApi.getInstance().getTopicList(activity.request);
		int level = AccessLevelResolver.resolve(r);
		activity.loading = false;
		if (level == 1 || level == 3)
			activity.handler.obtainMessage(DetailHandler.MSG_LOADED,
					r.getData() instanceof ArrayList ? r.getData() : new ArrayList()).sendToTarget();
		else
			activity.handler.obtainMessage(DetailHandler.MSG_FAILED,
					level == 2 ? r.getMessage() : "网络数据加载失败，请稍后再试").sendToTarget();
	}
}
