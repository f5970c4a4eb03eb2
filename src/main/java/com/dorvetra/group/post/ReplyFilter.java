/*
 * Paging and filter settings for a reply query, copied field by field between instances.
 */
package com.dorvetra.group.post;

public class ReplyFilter {

	public static final int TYPE_ALL = 0;
	public static final int TYPE_PUBLIC = 1;
	public static final int TYPE_PRIVATE = 2;

	public int pageSize = 20;
	/**
	 * Paging starts at index 0 with 20 items a page.
	 */
	public int pageIndex = 0;
	public int pageCount = 0;

	public String name;
	public int type;

	public long startTime;
	public long endTime;

	public void copyFrom(ReplyFilter ref) {

		name = ref.name;
		type = ref.type;

		pageSize = ref.pageSize;
		pageIndex = ref.pageIndex;
		pageCount = ref.pageCount;

		startTime = ref.startTime;
		endTime = ref.endTime;
	}
}
