package com.dorvetra.ecloud.activity;

import android.view.View;

/**
 * Tap on the failure view of the class page: load again.
 */
class GradeEmptyClick implements View.OnClickListener {
	private final ECloudGradeDetailAct activity;

	GradeEmptyClick(ECloudGradeDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadGrades(0);
	}
}
