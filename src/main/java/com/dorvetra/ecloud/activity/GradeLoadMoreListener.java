package com.dorvetra.ecloud.activity;

import com.dorvetra.util.DisplayProvider;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The end of the class page came into view: the next page of class topics is loaded.
 */
class GradeLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private final ECloudGradeDetailAct activity;

	GradeLoadMoreListener(ECloudGradeDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (ECloudGradeDetailAct.sharedGrade == null || activity.isLoading())
			return;
		activity.setLoading(true);
		DisplayProvider.EXECUTOR.execute(new GradeMoreRunnable(activity));
	}
}
