package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.R;
import com.dorvetra.util.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * UI messages of GroupDetailActivity: 1 load start, 12 load-more start, 2 loaded (obj the group
 * with its first page, or the next page of topics), 3 failed (obj reason), 4 signed in, 5 joined
 * (both obj message, arg1 1 = done), 7 progress (obj text), 9 toast (obj text).
 */
class DetailHandler extends Handler {
	static final int MSG_LOAD_START = 1, MSG_LOADED = 2, MSG_FAILED = 3, MSG_SIGNED_IN = 4, MSG_JOINED = 5,
			MSG_PROGRESS = 7, MSG_TOAST = 9, MSG_MORE_START = 12;
	private final WeakReference<GroupDetailActivity> ref;

	DetailHandler(GroupDetailActivity activity) {
		ref = new WeakReference<GroupDetailActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GroupDetailActivity act = ref.get();
		if (act == null || act.isFinishing())
			return;
		switch (msg.what) {
		case MSG_LOAD_START:
			act.failedLayout.setVisibility(View.GONE);
			if (act.statusOverlay != null)
				act.statusOverlay.showWithoutMessage();
			break;
		case MSG_MORE_START:
			act.topicAdapter.setFooterState(true, true);
			break;
		case MSG_LOADED: {
			int count;
			if (msg.obj instanceof GroupBean) {
				act.group = (GroupBean) msg.obj;
				count = act.group.getTopics().size();
				bindGroup(act);
			} else {
				ArrayList page = (ArrayList) msg.obj;
				act.group.getTopics().addAll(page);
				count = page.size();
			}
			if (act.statusOverlay != null)
				act.statusOverlay.hide();
			act.topicAdapter.setFooterState(count >= act.request.pageSize, false);
			act.topicAdapter.notifyDataSetChanged();
			act.topicList.setVisibility(View.VISIBLE);
			act.topicList.onRefreshComplete();
			break;
		}
		case MSG_FAILED:
			if (act.statusOverlay != null)
				act.statusOverlay.hide();
			act.topicList.onRefreshComplete();
			act.topicAdapter.setFooterState(true, false);
			if (act.group.getTopics().isEmpty())
				act.showFailedMessage((String) msg.obj);
			else
				Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
			act.updateTabState();
			break;
		case MSG_SIGNED_IN:
			act.dismissProgress();
			if (msg.arg1 == 1) {
				act.group.signedToday = true;
				bindSignIn(act);
			}
			Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case MSG_JOINED:
			act.dismissProgress();
			if (msg.arg1 == 1) {
				act.group.joined = true;
				ExemptionRegistry.add(act.group, true);
				act.joinButton.setImageResource(R.drawable.group_detail_enterinfo);
			}
			Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case MSG_PROGRESS:
			act.showProgress((String) msg.obj, false);
			break;
		case MSG_TOAST:
			Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private static void bindSignIn(GroupDetailActivity act) {
		act.signInTab.setText(act.group.signedToday ? "已签到" : "签到");
		act.signInTab.setCompoundDrawablesWithIntrinsicBounds(
				act.group.signedToday ? R.drawable.group_detail_signined : R.drawable.group_detail_signin, 0, 0, 0);
	}

	private static void bindGroup(GroupDetailActivity act) {
		GroupBean g = act.group;
		act.nameText.setText(g.getName());
		act.briefText.setText(g.getBrief());
		ImageLoader.display(g.getIconUrl(), act.groupIconView, R.drawable.default_group_icon, true, false, 0, null, true);
		act.joinButton.setImageResource(g.joined ? R.drawable.group_detail_enterinfo : R.drawable.group_join);
		bindSignIn(act);
		act.buildTagViews();
	}
}
