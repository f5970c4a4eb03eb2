package com.dorvetra.baike.activity;

import android.view.View;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.DisplayProvider;

/**
 * "确定删除" of the delete-topic prompt: deletes the topic off the UI thread; on success the
 * screen closes (6), else the reason is shown (5).
 */
class DeleteTopicTask implements View.OnClickListener, Runnable {
	private final BaikeCommentActivity activity;
	private final String id;

	DeleteTopicTask(BaikeCommentActivity activity, String id) {
		this.activity = activity;
		this.id = id;
	}

	@Override
	public void onClick(View v) {
		activity.showProgress("请稍等···", false);
		DisplayProvider.EXECUTOR.execute(this);
	}

	@Override
	public void run() {
		ApiResponse response = GroupApi.getInstance().deleteTopic(id);
		int level = AccessLevelResolver.resolve(response);
		if (level == 1 || level == 3) {
			activity.uiHandler.obtainMessage(UiHandler.MSG_TOPIC_DELETED, "删除成功").sendToTarget();
		} else {
			activity.uiHandler.obtainMessage(UiHandler.MSG_ACTION_DONE,
					level == 2 ? response.getMessage() : "网络异常，删除失败").sendToTarget();
		}
	}
}
