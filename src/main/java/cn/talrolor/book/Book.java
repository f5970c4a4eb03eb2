package cn.talrolor.book;

import cn.ebook.engine.BookEntry;
import cn.talrolor.BookData;
import cn.talrolor.page.AudioItem;

/**
 * An open book with a reading position: a page list (PagePosition) and an index in it.
 */
public class Book {
	private final BookEntry info;
	private final BookData data;
	private PagePosition position = PagePosition.START;
	private int index = 0;

	public Book(BookEntry info, BookData data) {
		this.info = info;
		this.data = data;
	}

	public BookEntry getInfo() {
		return this.info;
	}

	public void setPosition(PagePosition position) {
		this.position = position;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The page at the current position, or null when the index lies outside that list.
	 */
	public AudioItem getCurrentPage() {
		AudioItem[] pages;
		if (this.position == PagePosition.START) {
			pages = this.data.getCovers();
		} else if (this.position == PagePosition.END) {
			pages = this.data.getBackCovers();
		} else {
			return this.index >= 0 && this.index < this.data.getPageCount() ? this.data.getPage(this.index) : null;
		}
		return this.index >= 0 && this.index < pages.length ? pages[this.index] : null;
	}
}
