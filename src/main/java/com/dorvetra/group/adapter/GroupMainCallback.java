package com.dorvetra.group.adapter;

import com.dorvetra.group.post.GroupBean;

/**
 * What the rows of the group home ask of their screen.
 */
public interface GroupMainCallback {
	/** The "我的话题" row. */
	void onMyTopicsClick();

	/** The "更多圈子" row: the catalogue of groups. */
	void onGroupListClick();

	/** The join / quit button behind a group row. */
	void onJoinClick(GroupBean group);
}
