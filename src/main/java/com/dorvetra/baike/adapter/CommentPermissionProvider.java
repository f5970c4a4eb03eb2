package com.dorvetra.baike.adapter;

/**
 * Who may act on a comment, by the id of its author.
 */
public interface CommentPermissionProvider {
	/** The signed-in user owns or manages the topic. */
	boolean isModerator(long authorId);

	/** As isModerator, or the signed-in user wrote the comment. */
	boolean isModeratorOrAuthor(long authorId);
}
