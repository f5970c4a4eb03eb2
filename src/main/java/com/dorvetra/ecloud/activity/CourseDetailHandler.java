package com.dorvetra.ecloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Messages of the course page: 0 load start, 1 show the course, 2 failed (obj message).
 */
class CourseDetailHandler extends Handler {
	static final int MSG_START = 0;
	static final int MSG_SHOW = 1;
	static final int MSG_FAILED = 2;

	private final WeakReference<ECloudCourseDetailAct> ref;

	CourseDetailHandler(ECloudCourseDetailAct activity) {
		ref = new WeakReference<ECloudCourseDetailAct>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ECloudCourseDetailAct act = ref.get();
		if (act == null || act.isFinishing())
			return;
		switch (msg.what) {
		case MSG_START:
			act.emptyView.setVisibility(View.GONE);
			if (act.loadingHelper != null)
				act.loadingHelper.showWithoutMessage();
			break;
		case MSG_SHOW:
			if (act.loadingHelper != null)
				act.loadingHelper.hide();
			act.courseAdapter.setData(act.courseData);
			act.courseGrid.setVisibility(View.VISIBLE);
			break;
		case MSG_FAILED:
			if (act.loadingHelper != null)
				act.loadingHelper.hide();
			act.emptyText.setText((String) msg.obj);
			act.emptyView.setVisibility(View.VISIBLE);
			break;
		}
	}
}
