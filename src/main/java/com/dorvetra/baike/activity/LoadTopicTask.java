package com.dorvetra.baike.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Loads the entry's comment topic (title, owner, admins, limit, like state) into the screen's
 * topic model; posts 2 (then the handler loads the replies) or 4 with the reason.
 */
class LoadTopicTask implements Runnable {
	/** topicDetail.do type of an encyclopedia comment topic. */
	static final int TOPIC_TYPE_BAIKE = 1;

	private final BaikeCommentActivity activity;
	private final int interval;

	LoadTopicTask(BaikeCommentActivity activity, int interval) {
		this.activity = activity;
		this.interval = interval;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(interval);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ApiResponse response = GroupApi.getInstance().getTopicDetail(activity.topicId, TOPIC_TYPE_BAIKE, activity.topicModel);
		int level = AccessLevelResolver.resolve(response);
		activity.loading = false;
		if (level == 1 || level == 3) {
			activity.uiHandler.sendEmptyMessage(UiHandler.MSG_TOPIC_LOADED);
		} else if (level == 2) {
			activity.uiHandler.obtainMessage(UiHandler.MSG_LOAD_FAILED, response.getMessage()).sendToTarget();
		} else {
			activity.uiHandler.obtainMessage(UiHandler.MSG_LOAD_FAILED, "网络数据加载失败，请点击重试").sendToTarget();
		}
	}
}
