package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.group.post.GroupCatalog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * UI messages of GroupListActivity: 1 load start, 2 catalogues loaded (obj the list; the first is
 * selected), 3 failed (obj reason), 4 join or quit done (obj message), 7 progress (obj text).
 */
class ListHandler extends Handler {
	static final int MSG_LOAD_START = 1, MSG_LOADED = 2, MSG_FAILED = 3, MSG_JOIN_DONE = 4, MSG_PROGRESS = 7;
	private final WeakReference<GroupListActivity> ref;

	ListHandler(GroupListActivity activity) {
		ref = new WeakReference<GroupListActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GroupListActivity act = ref.get();
		if (act == null || act.isFinishing())
			return;
		switch (msg.what) {
		case MSG_LOAD_START:
			act.failedLayout.setVisibility(View.GONE);
			if (act.loadingOverlay != null)
				act.loadingOverlay.showWithoutMessage();
			break;
		case MSG_LOADED:
			if (act.loadingOverlay != null)
				act.loadingOverlay.hide();
			act.catalogs.clear();
			act.catalogs.addAll((ArrayList) msg.obj);
			act.catalogAdapter.notifyDataSetChanged();
			if (!act.catalogs.isEmpty()) {
				act.catalogAdapter.select(0);
				act.groupAdapter.setData(((GroupCatalog) act.catalogs.get(0)).getGroups());
			} else {
				act.groupAdapter.setData(null);
			}
			break;
		case MSG_FAILED:
			if (act.loadingOverlay != null)
				act.loadingOverlay.hide();
			act.showFailedMessage((String) msg.obj);
			break;
		case MSG_JOIN_DONE:
			act.dismissProgress();
			act.groupAdapter.notifyDataSetChanged();
			if (msg.obj != null)
				Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case MSG_PROGRESS:
			act.showProgress((String) msg.obj, false);
			break;
		}
	}
}
