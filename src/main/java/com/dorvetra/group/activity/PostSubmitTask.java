package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

/**
 * Sends the reply (text with emoji tokens, up to three pictures): to the chosen reply, else to the
 * topic. Posts MSG_ACTION_DONE, arg1 1 on success (the input is reset and the new replies load).
 */
class PostSubmitTask implements Runnable {
	private final GroupTopicDetail activity;

	PostSubmitTask(GroupTopicDetail activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BabyProfile account = AppManager.accountInfo;
		String content = activity.replyLayout.getContent();
		String msg;
		int ok = 0;
		if (account == null) {
			msg = "您还没有登录！";
		} else if ((content == null || content.trim().length() == 0) && activity.replyLayout.imagePaths.isEmpty()) {
			msg = "回复内容不能为空";
		} else {
			try {
				String text = GroupApi.getInstance().publishPost(account.getUserId(), activity.replyTarget,
						account.getNickname(), activity.topicId, GroupTopicDetail.TOPIC_TYPE_GROUP, content,
						new ArrayList(activity.replyLayout.imagePaths), 0);
				ApiResponse response = GroupApi.getInstance().parseAnswer(text);
				int level = AccessLevelResolver.resolve(response);
				if (level == 1 || level == 3) {
					ok = 1;
					msg = "回复成功";
				} else if (level == 2) {
					msg = response.getMessage();
				} else {
					msg = "回复失败，请稍后再试";
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg = "网络异常，回复失败";
			}
		}
		activity.handler.obtainMessage(TopicDetailHandler.MSG_ACTION_DONE, ok, 0, msg).sendToTarget();
	}
}
