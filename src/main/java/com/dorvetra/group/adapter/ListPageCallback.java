package com.dorvetra.group.adapter;

/**
 * Implemented by paged list screens: reload() loads the next page (or the first, after the items
 * were cleared).
 */
public interface ListPageCallback {
	void reload();
}
