package com.dorvetra.ecloud.activity;

import com.dorvetra.ecloud.parser.EcloudApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads the user's classes and posts 1 or 2.
 */
class ListLoadRunnable implements Runnable {
	private final ECloudGradeListAct activity;
	private final int retryTime;

	ListLoadRunnable(ECloudGradeListAct activity, int retryTime) {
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
		ApiResponse response = EcloudApi.getInstance().getGradeList();
		int level = AccessLevelResolver.resolve(response);
		if ((level == 1 || level == 3) && response.getData() instanceof ArrayList
				&& ((ArrayList) response.getData()).size() > 0) {
			activity.gradeList = (ArrayList) response.getData();
			activity.setLoading(false);
			activity.handler.sendEmptyMessage(ListHandler.MSG_SHOW);
		} else {
			activity.setLoading(false);
			activity.handler.obtainMessage(ListHandler.MSG_FAILED,
					level == 2 ? response.getMessage()
							: (level == 0 ? "网络数据加载失败，请点击重试" : "您还没有加入班级")).sendToTarget();
		}
	}
}
