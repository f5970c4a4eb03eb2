package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * UI messages of GroupMainAct: 0 load start, 1 loaded (obj {banners, suggested groups}), 2 load
 * failed (obj reason), 3 join or quit done (obj {group, message}, arg1 1 = done), 9 progress (obj
 * text), 12 close the swiped-open rows.
 */
class MainHandler2 extends Handler {
	static final int MSG_LOAD_START = 0, MSG_LOADED = 1, MSG_FAILED = 2, MSG_JOIN_DONE = 3, MSG_PROGRESS = 9,
			MSG_CLOSE_ROWS = 12;
	private final WeakReference<GroupMainAct> ref;

	MainHandler2(GroupMainAct activity) {
		ref = new WeakReference<GroupMainAct>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GroupMainAct act = ref.get();
		if (act == null || act.isFinishing())
			return;
		switch (msg.what) {
		case MSG_LOAD_START:
			act.groupFragmentView.findViewById(R.id.main_fragment_group_ll_getfailed).setVisibility(View.GONE);
			if (act.loadingOverlay != null)
				act.loadingOverlay.showWithoutMessage();
			break;
		case MSG_LOADED: {
			Object[] lists = (Object[]) msg.obj;
			act.bannerList.clear();
			act.bannerList.addAll((ArrayList) lists[0]);
			act.joinedGroups.clear();
			for (Object o : (ArrayList) lists[1])
				if (!ExemptionRegistry.contains(((GroupBean) o).getId()))
					act.joinedGroups.add(o);
			if (act.loadingOverlay != null)
				act.loadingOverlay.hide();
			act.refreshViews();
			break;
		}
		case MSG_FAILED:
			if (act.loadingOverlay != null)
				act.loadingOverlay.hide();
			act.showFailedMessage((String) msg.obj);
			break;
		case MSG_JOIN_DONE: {
			act.dismissProgress();
			Object[] result = (Object[]) msg.obj;
			GroupBean g = (GroupBean) result[0];
			if (msg.arg1 == 1) {
				if (g.joined)
					act.restoreGroup(g.getId());
				else
					act.markJoined(g);
				act.groupAdapter.updateData(ExemptionRegistry.getEntries(), act.joinedGroups, act.swipeListView);
			}
			if (result[1] != null)
				Toast.makeText(act, (String) result[1], Toast.LENGTH_SHORT).show();
			break;
		}
		case MSG_PROGRESS:
			act.showProgress((String) msg.obj, false);
			break;
		case MSG_CLOSE_ROWS:
			act.swipeListView.closeOpenedItems();
			break;
		}
	}
}
