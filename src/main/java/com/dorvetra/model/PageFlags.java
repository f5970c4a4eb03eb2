/*
 * Task holding a jagged grid of boolean flags that round-trips through a comma-separated string of
 * '0'/'1' rows. It also holds a selected row index, where -1 means none. The task can run while
 * the grid exists, and executing it drops the grid.
 */
package com.dorvetra.model;

import cn.book.core.PageInfo;
import cn.book.core.PageItem;

public class PageFlags extends Task {
	private static final long serialVersionUid = 6839355099231319489L;

	private boolean[][] flags;
	private int selected = -1;
	
	/**
	 * Null or empty input leaves no grid. "101,01" gives rows [true,false,true] and [false,true].
	 * An empty segment gives a zero-length row.
	 */
	public PageFlags(String value) {
		if (value != null && !"".equals(value)) {
			String[] segments = value.split(String.valueOf(','));
			flags = new boolean[segments.length][];
			for (int i = 0; i < segments.length; i++) {
				flags[i] = new boolean[segments[i].length()];
				// Any character other than '1' is read as false.
				for (int j = 0; j < flags[i].length; j++)
					flags[i][j] = segments[i].charAt(j) == '1';
			}
		} else flags = null;
	}
	
	public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * Out-of-range positions, or a missing grid, are ignored. The array is stored by reference.
	 */
	public void setRow(int pos, boolean[] row) {
		if (flags != null && pos >= 0 && pos < flags.length)
			flags[pos] = row;
	}
	
	/**
	 * Builds one all-false row per page item, sized to that item's flag count. If the info has no
	 * items, the current grid is kept.
	 */
	public void initFromInfo(PageInfo pageInfo) {
		PageItem[] pageItems = pageInfo.getItems();
		if (pageItems != null) {
			flags = new boolean[pageItems.length][];
			for (int i = 0; i < flags.length; i++)
				flags[i] = new boolean[pageItems[i].getFlags().length];
		}
	}
	
	@Override
	public boolean canRun() {
		return flags != null;
	}

	@Override
	public void execute() {
		flags = null;
	}

	public boolean[][] getFlags() {
		return flags;
	}
	
	public boolean[] getCurrentRow() {
		// This returns null when flags is null or selected is out of range.
		return flags != null && selected > -1 && selected < flags.length ? flags[selected] : null;
	}
	
	public int getSelected() {
		return selected;
	}

	/**
	 * Each row is followed by a comma, so [[true,false,true],[false,true]] gives "101,01,". split
	 * drops the trailing empty piece when the string is parsed back.
	 */
	@Override
	public String toString() {
		if (flags != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < flags.length; i++) {
				for (int j = 0; j < flags[i].length; j++)
					sb.append(flags[i][j] ? '1' : '0');
				sb.append(',');
			}
			return sb.toString();
		} else return "";
	}
}
