package com.dorvetra.baike.model;

/**
 * The encyclopedia list request: page size, offset of the first entry, and the picked catalog,
 * age range and order (0 = all / default).
 */
public class BaikeQuery {
	public int pageSize;
	public int offset;
	public int catalog;
	public int age;
	public int order;

	/** A copy, for a request running while the screen changes its filter. */
	public BaikeQuery copy() {
		BaikeQuery q = new BaikeQuery();
		q.pageSize = pageSize;
		q.offset = offset;
		q.catalog = catalog;
		q.age = age;
		q.order = order;
		return q;
	}
}
