package com.dorvetra.ecloud.activity;

import android.content.Intent;

import com.dorvetra.ui.BarActionListener;

/**
 * Title bar of the class page: back closes it; the "班级" subtitle opens the class list (3097).
 */
class GradeRefreshHandler implements BarActionListener {
	private final ECloudGradeDetailAct activity;

	GradeRefreshHandler(ECloudGradeDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionCode) {
		if (actionCode == 0) {
			activity.finish();
		} else if (actionCode == 1 && ECloudGradeDetailAct.sharedGrade != null
				&& ECloudGradeDetailAct.sharedGrade.canSwitchGrade()) {
			activity.startActivityForResult(new Intent(activity, ECloudGradeListAct.class), 3097);
		}
	}
}
