package com.dorvetra.group.activity;

import android.view.View;
import android.widget.Toast;

/**
 * A tag of the group was tapped: its topics load and the tag shows selected.
 */
class TagClickListener implements View.OnClickListener {
	private final GroupDetailActivity activity;

	TagClickListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = (Integer) v.getTag();
		if (activity.loadTopicsByTag(id))
			activity.selectTag(id);
		else
			Toast.makeText(activity, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
	}
}
