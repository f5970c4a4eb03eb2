package com.dorvetra.park.ui;

import com.dorvetra.huiben.book.BookPages;

/**
 * Told when a row of a picture-audio book list is tapped: the book of the row.
 */
public interface PictureAudioItemListener {

	void onItemClick(BookPages book);
}
