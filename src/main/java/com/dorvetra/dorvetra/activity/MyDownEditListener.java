package com.dorvetra.dorvetra.activity;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.ui.EditBarListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The edit mode of my downloaded books: which books are picked (by code), for the rows and the
 * edit bar; delete removes the picked books and their downloads.
 */
class MyDownEditListener implements EditBarListener {
	final MyDownDorveTraActivity activity;
	private boolean selectMode = false;
	private final HashSet<String> selected = new HashSet<String>();

	MyDownEditListener(MyDownDorveTraActivity activity) {
		this.activity = activity;
	}

	/** Keeps only the picks still in the list (after a reload). */
	void retain(ArrayList books) {
		HashSet<String> codes = new HashSet<String>();
		for (Object book : books) {
			codes.add(((MediaItem) book).getCode());
		}
		selected.retainAll(codes);
	}

	@Override
	public boolean isSelectMode() {
		return selectMode;
	}

	/** Leaving edit mode drops the picks. */
	@Override
	public void setSelectMode(boolean mode) {
		selectMode = mode;
		if (!mode) {
			selected.clear();
		}
		activity.refreshEditState();
	}

	@Override
	public boolean isSelectable() {
		return activity.adapter.hasItems();
	}

	@Override
	public boolean isSelected(String code) {
		return selected.contains(code);
	}

	/** Picks or unpicks the book; returns whether it is picked now. */
	@Override
	public boolean toggleSelection(String code) {
		boolean picked = !selected.remove(code);
		if (picked) {
			selected.add(code);
		}
		activity.refreshEditState();
		return picked;
	}

	@Override
	public boolean isAllSelected() {
		return activity.adapter.hasItems() && selected.size() == activity.adapter.getDataList().size();
	}

	@Override
	public boolean hasSelection() {
		return !selected.isEmpty();
	}

	@Override
	public boolean selectAll() {
		for (Object book : activity.adapter.getDataList()) {
			selected.add(((MediaItem) book).getCode());
		}
		activity.refreshEditState();
		return true;
	}

	@Override
	public boolean clearSelection() {
		selected.clear();
		activity.refreshEditState();
		return true;
	}

	/** Deletes the picked books (records, tasks and files) and reads the list again. */
	@Override
	public boolean deleteSelected() {
		if (selected.isEmpty()) {
			return false;
		}
		ArrayList<String> codes = new ArrayList<String>(selected);
		selected.clear();
		activity.load(codes);
		return true;
	}
}
