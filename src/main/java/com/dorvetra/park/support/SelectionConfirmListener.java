/*
 * Callback that LoadMoreView calls when tapped, to request the next page.
 */
package com.dorvetra.park.support;

public interface SelectionConfirmListener {

	void onLoadMore();
	
}
