package com.dorvetra.group.adapter;

import com.dorvetra.group.post.GroupBean;

/**
 * The join / quit button of a group in the catalogue was tapped.
 */
public interface GroupListCallback {
	void onGroupJoinClick(GroupBean group);
}
