package com.dorvetra.baike.activity;

import android.view.View;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.DisplayProvider;

/**
 * "确定删除" of the delete-comment prompt: deletes the comment off the UI thread; on success its
 * row goes (7), else the reason is shown (5).
 */
class DeleteReplyTask implements View.OnClickListener, Runnable {
	private final BaikeCommentActivity activity;
	private final String id;

	DeleteReplyTask(BaikeCommentActivity activity, String id) {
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
		ApiResponse response = GroupApi.getInstance().deletePost(id);
		int level = AccessLevelResolver.resolve(response);
		if (level == 1 || level == 3) {
			activity.uiHandler.obtainMessage(UiHandler.MSG_REPLY_REMOVED, id).sendToTarget();
		} else {
			activity.uiHandler.obtainMessage(UiHandler.MSG_ACTION_DONE,
					level == 2 ? response.getMessage() : "网络异常，删除失败").sendToTarget();
		}
	}
}
