package com.dorvetra.park.model;

/**
 * What a resource list asks the store for: the media type (series flag included for the audio
 * lists), the search keyword and whether the search covers the 多元智能 (multi-intelligence)
 * lessons, and whether the last answer said more results follow. A new keyword starts the
 * search over, so more may follow again.
 */
public class SearchModel {
	private int mediaType;
	private String keyword;
	private boolean multiIntel;
	private boolean more = true;

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		more = true;
	}

	public boolean isMultiIntel() {
		return multiIntel;
	}

	public void setMultiIntel(boolean multiIntel) {
		this.multiIntel = multiIntel;
	}

	public boolean hasMore() {
		return more;
	}

	public void setHasMore(boolean more) {
		this.more = more;
	}
}
