package com.dorvetra.park.ui;

import com.dorvetra.park.model.book.BookInfo;

/**
 * A tap on a row of a tell-story list.
 */
public interface TellStoryItemListener {
	void onItemClick(BookInfo bookInfo);
}
