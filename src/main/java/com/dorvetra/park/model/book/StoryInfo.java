package com.dorvetra.park.model.book;

/**
 * A told story of a series: a book with its price (0 = free; a paid story plays only when owned)
 * and the data its loader handed back (DataHelperListener.onData), passed on to the story screen.
 */
public class StoryInfo extends BookInfo {
	private static final long serialVersionUID = 1L;
	private final int price;
	private int data;

	public StoryInfo(String id, int price) {
		super(id);
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	public void setData(int data) {
		this.data = data;
	}
}
