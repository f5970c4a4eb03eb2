package com.dorvetra.baike.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Sets who may comment (0 all, 1 visible to the owner only, 2 closed); on success the topic
 * takes the new limit and the header is updated (5, arg2 1).
 */
class PermissionChangeTask implements Runnable {
	private final BaikeCommentActivity activity;
	private final int index;

	PermissionChangeTask(BaikeCommentActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		ApiResponse response = GroupApi.getInstance().limitTopic(activity.topicId, index);
		int level = AccessLevelResolver.resolve(response);
		String msg;
		int changed = 0;
		if (level == 1 || level == 3) {
			activity.topicModel.setFloor(index);
			changed = 1;
			msg = "设置成功";
		} else if (level == 2) {
			msg = response.getMessage();
		} else {
			msg = "网络异常，设置失败";
		}
		activity.uiHandler.obtainMessage(UiHandler.MSG_ACTION_DONE, 0, changed, msg).sendToTarget();
	}
}
