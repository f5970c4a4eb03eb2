package com.dorvetra.ecloud.activity;

import android.view.View;

/**
 * Tap on the failure view of the class list: load again.
 */
class ListEmptyClick implements View.OnClickListener {
	private final ECloudGradeListAct activity;

	ListEmptyClick(ECloudGradeListAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadGrades(0);
	}
}
