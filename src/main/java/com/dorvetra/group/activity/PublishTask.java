package com.dorvetra.group.activity;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

/**
 * Sends a new topic; posts PublishHandler.MSG_DONE, arg1 1 when it was published, with the
 * message to show.
 */
class PublishTask implements Runnable {
	private final GroupTopicPublish activity;
	private final String title, content;
	private final int tagId, limit;
	private final ArrayList images;

	PublishTask(GroupTopicPublish activity, String title, String content, int tagId, int limit, ArrayList images) {
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.tagId = tagId;
		this.limit = limit;
		this.images = images;
	}

	@Override
	public void run() {
		BabyProfile account = AppManager.accountInfo;
		String msg;
		int ok = 0;
		if (account == null) {
			msg = "您还没有登录！";
		} else {
			try {
				String text = GroupApi.getInstance().publishTopic(account.getUserId(), account.getNickname(),
						activity.groupId, title, tagId, limit, content, images);
				ApiResponse response = GroupApi.getInstance().parseAnswer(text);
				int level = AccessLevelResolver.resolve(response);
				if (level == 1 || level == 3) {
					ok = 1;
					msg = "发布成功";
				} else if (level == 2) {
					msg = response.getMessage();
				} else {
					msg = "发布失败，请稍后再试";
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg = "网络异常，发布失败";
			}
		}
		activity.handler.obtainMessage(PublishHandler.MSG_DONE, ok, 0, msg).sendToTarget();
	}
}
