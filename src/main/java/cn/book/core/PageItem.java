package cn.book.core;

/**
 * One part of a book in its purchase layout, with one flag per page of the part (true = paid).
 */
public class PageItem {
	private final boolean[] flags;

	public PageItem(boolean[] flags) {
		this.flags = flags;
	}

	public boolean[] getFlags() {
		return this.flags;
	}
}
