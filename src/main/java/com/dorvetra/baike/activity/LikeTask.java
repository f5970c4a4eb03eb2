package com.dorvetra.baike.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Likes or unlikes the entry through its comment topic; on success the count and the liked flag
 * change. Posts 3 with a message for the user (null on success).
 */
class LikeTask implements Runnable {
	private final BaikeDetailActivity activity;
	private final boolean like;

	LikeTask(BaikeDetailActivity activity, boolean like) {
		this.activity = activity;
		this.like = like;
	}

	@Override
	public void run() {
		ApiResponse response = GroupApi.getInstance().likeTopic(activity.detail.getTopicId(), like);
		int level = AccessLevelResolver.resolve(response);
		String msg = null;
		if (level == 1 || level == 3) {
			if (like)
				activity.detail.increment();
			else
				activity.detail.decrement();
			activity.detail.setLiked(like);
		} else if (level == 2) {
			msg = response.getMessage();
		} else {
			msg = "网络异常，请稍后再试！";
		}
		activity.handler.obtainMessage(UiHandler.MSG_LIKED, msg).sendToTarget();
	}
}
