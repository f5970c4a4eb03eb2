package com.dorvetra.ecloud.activity;

import com.dorvetra.ecloud.model.GradeDetail;
import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.Topic;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the next page of the class group's topics (after the last one shown) and posts 4.
 */
class GradeMoreRunnable implements Runnable {
	private final ECloudGradeDetailAct activity;

	GradeMoreRunnable(ECloudGradeDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GradeDetail detail = ECloudGradeDetailAct.sharedGrade;
		if (detail != null) {
			final ArrayList topics = detail.getTopics();
			activity.listState.type = topics.size();
			activity.listState.pageIndex = 1;
			if (topics.size() > 0)
				activity.listState.startTime = ((Topic) topics.get(topics.size() - 1)).updateTime;
			ApiResponse response = GroupApi.getInstance().getTopicList(activity.listState);
			if (AccessLevelResolver.resolve(response) == 1 && response.getData() instanceof ArrayList) {
				final ArrayList more = (ArrayList) response.getData();
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						topics.addAll(more);
					}
				});
			}
		}
		activity.handler.sendEmptyMessage(GradeDetailHandler.MSG_MORE);
	}
}
