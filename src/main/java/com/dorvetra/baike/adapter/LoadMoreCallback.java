package com.dorvetra.baike.adapter;

/** The list's footer asks for the next page. */
public interface LoadMoreCallback {
	void onLoadMore();
}
