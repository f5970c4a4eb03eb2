package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Loads the topic (title, owner, admins, limit, like and collect state) into the screen's topic;
 * posts MSG_TOPIC_LOADED (the handler then loads the replies) or MSG_LOAD_FAILED with the reason.
 */
class TopicLoadTask implements Runnable {
	private final GroupTopicDetail activity;
	private final int interval;

	TopicLoadTask(GroupTopicDetail activity, int interval) {
		this.activity = activity;
		this.interval = interval;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(interval);
		} catch (InterruptedException e) {
		}
		ApiResponse response = GroupApi.getInstance().getTopicDetail(activity.topicId, GroupTopicDetail.TOPIC_TYPE_GROUP,
				activity.topicModel);
		int level = AccessLevelResolver.resolve(response);
		activity.loading = false;
		if (level == 1 || level == 3)
			activity.handler.sendEmptyMessage(TopicDetailHandler.MSG_TOPIC_LOADED);
		else
			activity.handler.obtainMessage(TopicDetailHandler.MSG_LOAD_FAILED,
					level == 2 ? response.getMessage() : "网络数据加载失败，请点击重试").sendToTarget();
	}
}
