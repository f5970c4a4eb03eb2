package com.dorvetra.ecloud.activity;

import com.dorvetra.ecloud.model.CourseData;
import com.dorvetra.ecloud.parser.EcloudApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

/**
 * Loads the course's contents for the class (not a file) and posts 1 or 2.
 */
class CourseDownloadRunnable implements Runnable {
	private final ECloudCourseDetailAct activity;
	private final int retryTime;

	CourseDownloadRunnable(ECloudCourseDetailAct activity, int retryTime) {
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
		ApiResponse response = EcloudApi.getInstance().getCourse(activity.courseId, activity.gradeId);
		int level = AccessLevelResolver.resolve(response);
		if ((level == 1 || level == 3) && response.getData() instanceof CourseData) {
			activity.courseData = (CourseData) response.getData();
			activity.setLoading(false);
			activity.handler.sendEmptyMessage(CourseDetailHandler.MSG_SHOW);
		} else {
			activity.setLoading(false);
			activity.handler.obtainMessage(CourseDetailHandler.MSG_FAILED,
					level == 2 ? response.getMessage()
							: (level == 0 ? "网络数据加载失败，请点击重试" : "没有课程内容，请点击重试")).sendToTarget();
		}
	}
}
