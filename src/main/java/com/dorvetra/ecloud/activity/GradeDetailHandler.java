package com.dorvetra.ecloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Messages of the class page: 0 load start, 1 show the shared grade, 2 failed (obj message),
 * 3 the user is in no class (open the invite screen), 4 more topics loaded.
 */
class GradeDetailHandler extends Handler {
	static final int MSG_START = 0;
	static final int MSG_SHOW = 1;
	static final int MSG_FAILED = 2;
	static final int MSG_NO_GRADE = 3;
	static final int MSG_MORE = 4;

	private final WeakReference<ECloudGradeDetailAct> ref;

	GradeDetailHandler(ECloudGradeDetailAct activity) {
		ref = new WeakReference<ECloudGradeDetailAct>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ECloudGradeDetailAct act = ref.get();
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
			act.adapter.setData(ECloudGradeDetailAct.sharedGrade);
			act.listView.setAdapter(act.adapter);
			act.refreshHeader();
			act.listView.onRefreshComplete();
			act.setLoading(false);
			break;
		case MSG_FAILED:
			if (act.loadingHelper != null)
				act.loadingHelper.hide();
			act.listView.onRefreshComplete();
			act.emptyText.setText((String) msg.obj);
			act.emptyView.setVisibility(View.VISIBLE);
			act.setLoading(false);
			break;
		case MSG_NO_GRADE:
			if (act.loadingHelper != null)
				act.loadingHelper.hide();
			act.setLoading(false);
			act.openInvite();
			break;
		case MSG_MORE:
			act.listView.onRefreshComplete();
			act.adapter.notifyDataSetChanged();
			act.setLoading(false);
			break;
		}
	}
}
