package com.dorvetra.park.helper;

import com.dorvetra.park.model.book.BookInfo;

/**
 * Results of a DataHelper: the item's data is ready (data as the helper defines it), or the item
 * is not on the server (status).
 */
public interface DataHelperListener {
	void onData(DataHelper helper, BookInfo bookInfo, int data);

	void onUnOnlineData(DataHelper helper, BookInfo bookInfo, int status);
}
