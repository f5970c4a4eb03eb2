/*
 * Serializable record of one cached URL, with its timestamp, kind, title and size in public
 * fields.
 */
package com.dorvetra.model;

import java.io.Serializable;

public class CacheEntry implements Serializable {
	private static final long serialVersionUid = 48553622910370753L;

	public String url;
	public long timestamp;
	public int kind;
	public String title;
	public int size;

}
