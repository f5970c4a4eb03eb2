package com.dorvetra.ecloud.activity;

import com.dorvetra.ecloud.model.GradeDetail;
import com.dorvetra.ecloud.parser.EcloudApi;
import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the class page (the class picked in the class list, else the user's class) and the first
 * page of its group's topics; posts 1, 2 (failed) or 3 (the user is in no class).
 */
class GradeLoadRunnable implements Runnable {
	private final ECloudGradeDetailAct activity;
	private final int retryTime;

	GradeLoadRunnable(ECloudGradeDetailAct activity, int retryTime) {
		this.activity = activity;
		this.retryTime = retryTime;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(retryTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ApiResponse response = EcloudApi.getInstance().getGradeDetail(activity.returnedGradeId);
		int level = AccessLevelResolver.resolve(response);
		if (level == 1 || level == 3) {
			GradeDetail detail = (GradeDetail) response.getData();
			if (detail == null || detail.getGrade() == null) {
				activity.handler.sendEmptyMessage(GradeDetailHandler.MSG_NO_GRADE);
				return;
			}
			if (detail.getGroup() != null && detail.getGroup().getCode() != null) {
				activity.listState.name = detail.getGroup().getCode();
				ApiResponse topics = GroupApi.getInstance().getTopicList(activity.listState);
				if (AccessLevelResolver.resolve(topics) == 1 && topics.getData() instanceof ArrayList)
					detail.getTopics().addAll((ArrayList) topics.getData());
			}
			ECloudGradeDetailAct.setSharedGrade(detail);
			activity.handler.sendEmptyMessage(GradeDetailHandler.MSG_SHOW);
		} else if (level == 2) {
			activity.handler.obtainMessage(GradeDetailHandler.MSG_FAILED, response.getMessage()).sendToTarget();
		} else {
			activity.handler.obtainMessage(GradeDetailHandler.MSG_FAILED, "网络数据加载失败，请点击重试").sendToTarget();
		}
	}
}
