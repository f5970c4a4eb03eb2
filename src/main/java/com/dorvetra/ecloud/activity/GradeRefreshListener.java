package com.dorvetra.ecloud.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh of the class page: loads it again.
 */
class GradeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final ECloudGradeDetailAct activity;

	GradeRefreshListener(ECloudGradeDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.isLoading())
			refreshView.onRefreshComplete();
		else
			activity.loadGrades(0);
	}
}
