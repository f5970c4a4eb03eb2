package com.dorvetra.group.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Views of one row of MyTopicAdapter.
 */
class TopicViewHolder {
	final MyTopicAdapter adapter;
	View layout;
	TextView nameView, groupNameView, viewNumView, timeView;

	TopicViewHolder(MyTopicAdapter adapter) {
		this.adapter = adapter;
	}
}
