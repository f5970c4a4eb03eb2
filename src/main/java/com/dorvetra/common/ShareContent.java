package com.dorvetra.common;

import com.dorvetra.util.ShareLink;

/**
 * An item to share whose page address is given outright (a book's own page) instead of being
 * built from its type and id.
 */
public class ShareContent extends ShareLink {
	private final String url;

	public ShareContent(int type, String id, String title, String summary, String url, String imageUrl) {
		super(type, id, title, summary, imageUrl);
		this.url = url;
	}

	@Override
	public String getTargetUrl() {
		return url;
	}
}
