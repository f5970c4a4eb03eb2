package com.dorvetra.group.view;

import java.util.Comparator;

/**
 * Orders the positions PublishEmojiWatcher removes from last to first, so each removal leaves the positions
 * still to be removed in place.
 */
class PublishEmojiWatcherComparator implements Comparator<Object> {
	final PublishEmojiWatcher watcher;

	PublishEmojiWatcherComparator(PublishEmojiWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public int compare(Object a, Object b) {
		return ((Integer) b).compareTo((Integer) a);
	}
}
