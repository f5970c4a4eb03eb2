package com.dorvetra.baike.model;

/**
 * One row of the encyclopedia list: the entry's id (opens BaikeDetailActivity), title, short
 * text and age range label.
 */
public class BaikeItem {
	public String id;
	public String title;
	public String brief;
	public String age;
}
