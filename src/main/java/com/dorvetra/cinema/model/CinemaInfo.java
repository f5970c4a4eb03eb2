package com.dorvetra.cinema.model;

import java.util.ArrayList;

/**
 * A cinema series or video of the older store: id, name, play url, brief and price in cents;
 * for a series also its owner, publish time, episode count, cover and episodes (VideoInfo).
 */
public class CinemaInfo {
	public String id;
	public String name;
	public String url;
	public String brief;
	public int price;
	public String owner;
	public long publishTime;
	public int count;
	public String coverUrl;
	public ArrayList episodes = new ArrayList();
}
