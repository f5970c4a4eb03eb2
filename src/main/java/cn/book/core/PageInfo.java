package cn.book.core;

/**
 * The purchase layout of a book: its parts, each with one flag per page. PageFlags sizes its
 * rows from it.
 */
public class PageInfo {
	private final PageItem[] items;

	public PageInfo(PageItem[] items) {
		this.items = items;
	}

	public PageItem[] getItems() {
		return this.items;
	}
}
