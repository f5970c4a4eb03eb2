package com.dorvetra.park.fragment;

import java.util.ArrayList;

import com.dorvetra.group.net.GroupApi;
import com.dorvetra.park.net.ApiResponse;

/**
 * Loads the group tab: the groups joined (myJoinedGroups.do, into ExemptionRegistry), then the
 * recommended ones (recommendGroups.do): those for the banner and those suggested in the list.
 * The lists are filled on this thread and handed over with the answer.
 */
class GroupLoadTask implements Runnable {
	final HomeGroupFragment fragment;
	final int delay;

	GroupLoadTask(HomeGroupFragment fragment, int delay) {
		this.fragment = fragment;
		this.delay = delay;
	}

	@Override
	public void run() {
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
		}
		GroupApi api = GroupApi.getInstance();
		ApiResponse response = api.getMyJoinedGroups();
		if (response != null && response.getCode() == 0) {
			ArrayList banners = new ArrayList();
			ArrayList suggested = new ArrayList();
			response = api.getRecommendGroups(banners, suggested);
			if (response != null && response.getCode() == 0) {
				// Handed to the lists the main thread reads only after the answer is in.
				fragment.handler.post(new Runnable() {
					@Override
					public void run() {
						fragment.recommendGroups.clear();
						fragment.recommendGroups.addAll(banners);
						fragment.joinedGroups.clear();
						fragment.joinedGroups.addAll(suggested);
					}
				});
			}
		}
		fragment.handler.obtainMessage(GroupHandler.MSG_LOADED, response).sendToTarget();
	}
}
