package com.dorvetra.ecloud.activity;

import android.widget.Toast;

import com.dorvetra.ecloud.task.ResultCallback;

/**
 * Course-book lookup of the class page: a progress dialog while it runs, then the download
 * (course type 2) starts and the book's card shows it.
 */
class GradeResultCallback implements ResultCallback {
	private final ECloudGradeDetailAct activity;

	GradeResultCallback(ECloudGradeDetailAct activity) {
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
		activity.adapter.onMessage(bookId);
	}

	@Override
	public void onFailed(String message) {
		activity.dismissProgress();
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
