package com.dorvetra.park.model;

import java.util.ArrayList;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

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
	/** Results received for the search under way: where the next page starts. */
	private int loaded;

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

	/**
	 * The first page of the search for the keyword (DataLoader.search), added to list; null when
	 * no answer came.
	 */
	public synchronized ApiResponse search(ArrayList list) {
		loaded = 0;
		more = true;
		return nextPage(list);
	}

	/**
	 * The page after the results received so far, added to list. More follow while fewer than
	 * the answer's total have come and the page brought some.
	 */
	public synchronized ApiResponse nextPage(ArrayList list) {
		int before = list.size();
		ApiResponse response = DataLoader.search(list, keyword, mediaType, multiIntel, loaded);
		if (AccessLevelResolver.resolve(response) == AccessLevelResolver.LEVEL_OK) {
			int received = list.size() - before;
			loaded += received;
			more = received > 0 && loaded < response.getValue();
		}
		return response;
	}
}
