package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * UI messages of GroupRankActivity: 1 load start, 2 the ranking is in the items, 3 failed (obj
 * reason).
 */
class RankHandler extends Handler {
	static final int MSG_START = 1, MSG_LOADED = 2, MSG_FAILED = 3;
	private final WeakReference<GroupRankActivity> ref;

	RankHandler(GroupRankActivity activity) {
		ref = new WeakReference<GroupRankActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GroupRankActivity act = ref.get();
		if (act == null || act.isFinishing())
			return;
		switch (msg.what) {
		case MSG_START:
			act.getFailedView.setVisibility(View.GONE);
			if (act.stateHelper != null)
				act.stateHelper.showWithoutMessage();
			break;
		case MSG_LOADED:
			if (act.stateHelper != null)
				act.stateHelper.hide();
			act.adapter.notifyDataSetChanged();
			act.listView.setVisibility(View.VISIBLE);
			break;
		case MSG_FAILED:
			if (act.stateHelper != null)
				act.stateHelper.hide();
			act.showError((String) msg.obj);
			break;
		}
	}
}
