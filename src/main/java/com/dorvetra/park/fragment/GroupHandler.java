package com.dorvetra.park.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.net.ApiResponse;

/**
 * The group tab's main-thread side: the loading panel, the join/quit progress, closing swiped
 * rows, and the results of GroupLoadTask and GroupJoinTask.
 */
class GroupHandler extends Handler {
	/** A load starts. */
	static final int MSG_LOAD_START = 0;
	/** obj: ApiResponse of the load, null on a network error. */
	static final int MSG_LOADED = 1;
	/** obj: a JoinResult. */
	static final int MSG_JOIN_DONE = 2;
	/** obj: the progress text of a join or quit. */
	static final int MSG_PROGRESS = 9;
	/** Sent before every click: swiped-open rows close. */
	static final int MSG_CLOSE_ROWS = 12;

	/** What GroupJoinTask hands back: the group and the server's answer (null: network error). */
	static final class JoinResult {
		final GroupBean group;
		final ApiResponse response;

		JoinResult(GroupBean group, ApiResponse response) {
			this.group = group;
			this.response = response;
		}
	}

	final HomeGroupFragment fragment;

	GroupHandler(HomeGroupFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		HomeActivity activity = (HomeActivity) fragment.getActivity();
		switch (msg.what) {
		case MSG_LOAD_START:
			if (activity != null)
				activity.onFragmentAttached(fragment);
			break;
		case MSG_PROGRESS:
			if (activity != null)
				activity.showProgress((String) msg.obj);
			break;
		case MSG_CLOSE_ROWS:
			if (fragment.listView != null)
				fragment.listView.closeOpenedItems();
			break;
		case MSG_LOADED: {
			if (activity == null)
				return;
			ApiResponse response = (ApiResponse) msg.obj;
			if (response != null && response.getCode() == 0) {
				fragment.showGroups();
				activity.onFragmentDetached(fragment);
			} else {
				// The next refresh loads again.
				fragment.setReady(false);
				activity.onFragmentTitle(fragment, response == null ? activity.getString(R.string.net_connect_error)
						: response.getMessage());
			}
			break;
		}
		case MSG_JOIN_DONE: {
			if (activity == null)
				return;
			activity.dismissProgress();
			JoinResult result = (JoinResult) msg.obj;
			if (result.response != null && result.response.getCode() == 0) {
				// The group was joined when it was not yet; otherwise it was quit.
				if (!result.group.joined)
					fragment.addToJoined(result.group);
				else
					fragment.restoreGroup(result.group.getId());
				fragment.groupAdapter.setGroups(ExemptionRegistry.getEntries(), fragment.joinedGroups, fragment.listView);
			} else {
				Toast.makeText(activity, result.response == null ? activity.getString(R.string.net_connect_error)
						: result.response.getMessage(), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
}
