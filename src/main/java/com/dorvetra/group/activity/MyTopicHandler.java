package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * UI messages of GroupMineTopicActivity: 1 load start, 2 a page loaded (obj the page, arg1 1 =
 * first page), 3 failed (obj reason).
 */
class MyTopicHandler extends Handler {
	static final int MSG_START = 1, MSG_LOADED = 2, MSG_FAILED = 3;
	private final WeakReference<GroupMineTopicActivity> ref;

	MyTopicHandler(GroupMineTopicActivity activity) {
		ref = new WeakReference<GroupMineTopicActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GroupMineTopicActivity act = ref.get();
		if (act == null || act.isFinishing())
			return;
		switch (msg.what) {
		case MSG_START:
			act.getFailedView.setVisibility(View.GONE);
			if (act.items.isEmpty() && act.stateHelper != null)
				act.stateHelper.showWithoutMessage();
			act.adapter.showLoading();
			break;
		case MSG_LOADED: {
			ArrayList page = (ArrayList) msg.obj;
			if (msg.arg1 == 1)
				act.items.clear();
			act.items.addAll(page);
			act.adapter.setItems(act.items);
			act.adapter.setFooterState(page.size() >= MyTopicLoadTask.PAGE_SIZE,
					page.size() >= MyTopicLoadTask.PAGE_SIZE ? null : act.items.isEmpty() ? "还没有话题" : "没有更多了");
			if (act.stateHelper != null)
				act.stateHelper.hide();
			act.listView.setVisibility(View.VISIBLE);
			act.listView.onRefreshComplete();
			break;
		}
		case MSG_FAILED:
			if (act.stateHelper != null)
				act.stateHelper.hide();
			act.listView.onRefreshComplete();
			act.adapter.setFooterState(true, null);
			if (act.items.isEmpty())
				act.showError((String) msg.obj);
			break;
		}
	}
}
