package com.dorvetra.baike.adapter;

import com.dorvetra.group.post.ContentHolder;

/**
 * What a comment row asks of its screen.
 */
public interface CommentActionListener {
	/** A folded comment was tapped: load and unfold it. */
	void loadReplyDetail(ContentHolder item);

	/** The delete button of a comment: ask, then delete the comment of that id. */
	void confirmDeleteReply(String id);

	/** The reply button: the next comment answers the comment id, written by name. */
	void setReplyTarget(String id, String name);

	/** Load the comments after the last one shown. */
	void onRefresh();
}
