package com.dorvetra.dorvetra.detail;

import com.dorvetra.dorvetra.model.Book;

/**
 * What a book row (BookItemView2) asks its screen to do.
 */
public interface ItemActionListener {
	/**
	 * The book is downloaded (version 4): open it in the reader.
	 */
	void openBook(Book book);

	/**
	 * Show the book's detail page.
	 */
	void showDetail(Book book);

	/**
	 * Not downloaded yet (version -1): buy or fetch it, under the screen's purchase checks.
	 */
	void downloadBook(Book book);
}
