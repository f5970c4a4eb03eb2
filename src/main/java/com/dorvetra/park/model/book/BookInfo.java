package com.dorvetra.park.model.book;

import java.io.Serializable;

/**
 * A book of a story series as the series list shows it: its store code (the id the book opens
 * and is bought by) and its name.
 */
public class BookInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String id;
	private String name;

	public BookInfo(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
