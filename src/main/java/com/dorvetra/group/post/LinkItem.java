/*
 * Holds one link inside a post: its type, target, size, cover and text. Types 5 and 6 also carry
 * an image helper that follows the resource id.
 */
package com.dorvetra.group.post;

import com.dorvetra.model.ImageResource;

public class LinkItem {

	public int type;
	public String title;
	public String url;
	public int width, height;
	public String cover;
	public String content;
	public ImageResource helper;

	private String resourceId;

	public LinkItem(int type) {
		this.type = type;
		// Only types 5 and 6 get a helper, so helper stays null for every other type and callers
		// must check it.
		switch (type) {
		case 5:
		case 6:
			helper = new ImageResource(type);
			break;
		default:
			break;
		}
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
		// Keeps the helper's code equal to the resource id whenever a helper exists.
		if (helper != null)
			helper.setCode(resourceId);
	}

	public boolean hasContent() {

		return content != null && !"".equals(content);
	}

	public boolean hasCover() {
		return cover != null && !"".equals(cover);
	}
}
