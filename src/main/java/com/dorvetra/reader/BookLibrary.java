package com.dorvetra.reader;

import cn.ebook.engine.BookEntry;
import cn.talrolor.BookData;

/**
 * The open book as a library: its entry (code, title, channel) and its pages, each found by
 * number with the path of its thumbnail inside the book file (BookSettings.openStream).
 */
public class BookLibrary {
	private static final String RES_PREFIX = "res/";
	private final BookSettings settings;

	BookLibrary(BookSettings settings) {
		this.settings = settings;
	}

	public BookEntry getBook() {
		return settings.getBookEntry();
	}

	/**
	 * The reading page with this number, or null when no book is open or it has no such page.
	 */
	public PageEntry findBook(int page) {
		BookData data = settings.getBookData();
		if (data == null || page < 0 || page >= data.getPageCount())
			return null;
		return new PageEntry(page, data.getPage(page).getThumbnailIndex());
	}

	static int resourceId(String basePath) {
		if (basePath == null || !basePath.startsWith(RES_PREFIX))
			return -1;
		try {
			return Integer.parseInt(basePath.substring(RES_PREFIX.length()));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static class PageEntry {
		private final int page;
		private final int thumbnailId;

		PageEntry(int page, int thumbnailId) {
			this.page = page;
			this.thumbnailId = thumbnailId;
		}

		public int getPage() {
			return page;
		}

		public String getBasePath() {
			return RES_PREFIX + thumbnailId;
		}
	}
}
