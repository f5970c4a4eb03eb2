package com.dorvetra.cinema.model;

/**
 * A video of the older store: id, title, brief, play count, price in cents, its poster, the link
 * it plays from and whether that link is a web page (played in the web player) or a stream.
 */
public class VideoInfo {
	public String id;
	public String title;
	public String brief;
	public int playCount;
	public int price;
	public String url;
	public boolean web;
	String thumbUrl;

	public VideoInfo(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}
}
