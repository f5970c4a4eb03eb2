package com.dorvetra.group.activity;

import com.dorvetra.group.adapter.TopicAdapter;

import java.util.ArrayList;

/**
 * Gives the topic list of GroupDetailActivity its topics (those of the group loaded last) and
 * loads the next page when its footer is tapped.
 */
class TopicAdapterListener implements TopicAdapter.Callback {
	private final GroupDetailActivity activity;

	TopicAdapterListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public ArrayList getTopics() {
		return activity.group.getTopics();
	}

	@Override
	public void onLoadMore() {
		activity.loadMore();
	}
}
