package com.dorvetra.park.data;

import java.util.HashMap;

/**
 * One filter group shown by a TagFilterView: its id, title, the tags (id to label) and the id of
 * the selected tag.
 */
public class TagFilterData {
	private int filterId;
	private String title;
	private HashMap<Integer, String> items;
	private int selectedId;

	public TagFilterData(int filterId, String title, HashMap<Integer, String> items, int selectedId) {
		this.filterId = filterId;
		this.title = title;
		this.items = items;
		this.selectedId = selectedId;
	}

	public int getFilterId() {
		return filterId;
	}

	public String getTitle() {
		return title;
	}

	public HashMap<Integer, String> getItems() {
		return items;
	}

	public int getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}
}
