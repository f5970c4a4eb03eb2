package com.dorvetra.ecloud.activity;

import android.widget.Toast;

import com.dorvetra.ecloud.lesson.BookItemView;
import com.dorvetra.ecloud.lesson.ConfirmListener;
import com.dorvetra.ecloud.model.ContentItem;
import com.dorvetra.ecloud.parser.EcloudApi;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.DisplayProvider;

/**
 * Confirmed "标记为完成 / 标记为未完成": the mark is sent off the UI thread; on success the content
 * takes it and its cell redraws the mark icon.
 */
class CourseCompleteListener implements ConfirmListener, Runnable {
	private final ECloudCourseDetailAct activity;
	private final ContentItem content;
	private final BookItemView view;

	CourseCompleteListener(ECloudCourseDetailAct activity, ContentItem content, BookItemView view) {
		this.activity = activity;
		this.content = content;
		this.view = view;
	}

	@Override
	public void onConfirm() {
		activity.showProgress("请稍等···");
		DisplayProvider.EXECUTOR.execute(this);
	}

	@Override
	public void run() {
		final boolean mark = !content.isCompleted();
		ApiResponse response = EcloudApi.getInstance().markCourse(activity.gradeId, activity.courseId, content.getId(), mark);
		int level = AccessLevelResolver.resolve(response);
		final String msg = level == 2 ? response.getMessage() : (level == 0 ? "网络异常，标记失败" : null);
		if (level == 1 || level == 3)
			content.setMarked(mark);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgress();
				view.updateMarkIcon();
				if (msg != null)
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
