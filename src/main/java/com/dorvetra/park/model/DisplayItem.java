package com.dorvetra.park.model;

import java.util.ArrayList;

/**
 * One block of the today feed: a date header (type Integer.MIN_VALUE) or a card of items of one
 * resource type, with its category, title, subtitle, title image and time (epoch milliseconds).
 * The loader fills items through getItems().
 */
public class DisplayItem {
	private final int type;
	private final int category;
	private final String title;
	private final String subtitle;
	private final String imageUrl;
	private final long time;
	private final ArrayList items = new ArrayList();

	public DisplayItem(int type, int category, String title, String subtitle, String imageUrl, long time) {
		this.type = type;
		this.category = category;
		this.title = title;
		this.subtitle = subtitle;
		this.imageUrl = imageUrl;
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public int getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public long getTime() {
		return time;
	}

	public ArrayList getItems() {
		return items;
	}
}
