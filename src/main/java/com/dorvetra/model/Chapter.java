/*
 * Mutable holder for a listing with a title, author, cover, item count, its source and a raw list
 * of items, filled through setters and read through getters. Count is stored as given and is not
 * derived from the items list.
 */
package com.dorvetra.model;

import java.util.ArrayList;

public class Chapter {
	private cn.book.core.common.Source source;
	private ArrayList items;
	private String title;
	private String author;
	private String cover;
	private int count;
	
	public String getTitle() {
		return title;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setSource(cn.book.core.common.Source source) {
		this.source = source;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getItems.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getCount() {
		return count;
	}
	public cn.book.core.common.Source getSource() {
		return source;
	}
	public ArrayList getItems() {
		return items;
	}
	
}
