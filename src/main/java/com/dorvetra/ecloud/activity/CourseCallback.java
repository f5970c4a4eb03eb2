package com.dorvetra.ecloud.activity;

import android.widget.Toast;

import com.dorvetra.ecloud.task.ResultCallback;

/**
 * Course-book lookup of the course page: a progress dialog while it runs, then the download
 * (course type 2) starts and the book's cell shows it.
 */
class CourseCallback implements ResultCallback {
	private final ECloudCourseDetailAct activity;

	CourseCallback(ECloudCourseDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.showProgress("请稍等···");
	}

	@Override
	public void onReady(String bookId, String title, String url) {
		activity.dismissProgress();
		activity.onDownloadRequested(bookId, title, url, 2);
		activity.courseAdapter.onMessage(bookId);
	}

	@Override
	public void onFailed(String message) {
		activity.dismissProgress();
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
