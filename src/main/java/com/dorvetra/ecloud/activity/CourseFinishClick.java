package com.dorvetra.ecloud.activity;

import android.view.View;

/**
 * Tap on the failure view of the course page: load again.
 */
class CourseFinishClick implements View.OnClickListener {
	private final ECloudCourseDetailAct activity;

	CourseFinishClick(ECloudCourseDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadCourse(0);
	}
}
