package com.dorvetra.baike.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

/**
 * Sends the comment (text with emoji tokens and up to three images). A reply to a comment names
 * that comment; a new comment names the topic. Posts 5 with arg1 1 on success (the input is reset
 * and the new comments are loaded).
 */
class SubmitCommentTask implements Runnable {
	private final BaikeCommentActivity activity;

	SubmitCommentTask(BaikeCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BabyProfile account = AppManager.accountInfo;
		String msg;
		int ok = 0;
		String content = activity.replyLayout.getContent();
		if (account == null) {
			msg = "您还没有登录！";
		} else if ((content == null || content.trim().length() == 0) && activity.replyLayout.imagePaths.isEmpty()) {
			msg = "评论内容不能为空";
		} else {
			try {
				String text = GroupApi.getInstance().publishPost(account.getUserId(), activity.replyTarget,
						account.getNickname(), activity.topicId, LoadTopicTask.TOPIC_TYPE_BAIKE, content,
						new ArrayList(activity.replyLayout.imagePaths), 0);
				ApiResponse response = PostResultParser.parse(text);
				int level = AccessLevelResolver.resolve(response);
				if (level == 1 || level == 3) {
					ok = 1;
					msg = "评论成功";
				} else if (level == 2) {
					msg = response.getMessage();
				} else {
					msg = "评论失败，请稍后再试";
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg = "网络异常，评论失败";
			}
		}
		activity.uiHandler.obtainMessage(UiHandler.MSG_ACTION_DONE, ok, 0, msg).sendToTarget();
	}
}
