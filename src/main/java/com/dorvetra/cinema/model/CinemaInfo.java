package com.dorvetra.cinema.model;

/**
 * A cinema series or video of the older store: id, name, play url, brief and price in cents.
 */
public class CinemaInfo {
	public String id;
	public String name;
	public String url;
	public String brief;
	public int price;
}
