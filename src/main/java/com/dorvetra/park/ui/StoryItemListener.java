package com.dorvetra.park.ui;

import com.dorvetra.park.model.book.BookInfo;

/**
 * The row buttons of a tell-story series list: buy, open (read) and play (listen).
 */
public interface StoryItemListener {
	void onItemBuy(BookInfo bookInfo);

	void onItemOpen(BookInfo bookInfo);

	void onItemPlay(BookInfo bookInfo);
}
