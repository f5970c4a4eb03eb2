package com.dorvetra.group.view;

import java.util.Comparator;

/**
 * Orders the positions ReplyEmojiFilter removes from last to first, so each removal leaves the positions
 * still to be removed in place.
 */
class ReplyEmojiFilterComparator implements Comparator<Object> {
	final ReplyEmojiFilter watcher;

	ReplyEmojiFilterComparator(ReplyEmojiFilter watcher) {
		this.watcher = watcher;
	}

	@Override
	public int compare(Object a, Object b) {
		return ((Integer) b).compareTo((Integer) a);
	}
}
