package com.dorvetra.group.view;

import java.util.Comparator;

/**
 * Orders the positions PublishEmojiFilter removes from last to first, so each removal leaves the positions
 * still to be removed in place.
 */
class PublishEmojiFilterComparator implements Comparator<Object> {
	final PublishEmojiFilter watcher;

	PublishEmojiFilterComparator(PublishEmojiFilter watcher) {
		this.watcher = watcher;
	}

	@Override
	public int compare(Object a, Object b) {
		return ((Integer) b).compareTo((Integer) a);
	}
}
