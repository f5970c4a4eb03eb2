/*
 * Paging state with a page size (default 20), a current item offset and a limit that offsets may
 * not pass.
 */
package com.dorvetra.model;

public class PageIndex {
	private int pageSize = 20;
	private int index;
	private int limit;
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * Takes a page number and stores its item offset. Page 0 also resets the limit to 0. With size
	 * 20 and limit 45, page 2 stores 40 and returns true, while page 3 (60) returns false and
	 * leaves the offset unchanged.
	 */
	public boolean setIndex(int index) {
		if (index == 0) {
			limit = 0;
			this.index = 0;
			return true;
		} else if (pageSize * index <= limit) {
			this.index = pageSize * index;
			return true;
		} else return false;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}	
	
}
