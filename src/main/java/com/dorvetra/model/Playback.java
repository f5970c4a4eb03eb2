/*
 * Paging state with a mode (default MODE_1), a page, a page size (default 20) and a total, all set
 * and read directly.
 */
package com.dorvetra.model;

public class Playback {	
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	
	private int mode = MODE_1;
	private int pageSize = 20;
	private int page;
	private int total;
	
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getMode() {
		return mode;
	}
	/**
	 * The mode is always stored. MODE_1 also resets total to 0 and returns true. Any other mode
	 * returns whether it is no greater than total, so with total 2, setMode(3) stores 3 but
	 * returns false.
	 */
	public boolean setMode(int mode) {
		this.mode = mode;
		if (mode == MODE_1) {
			total = 0;
			return true;
		} else return mode <= total;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
}
