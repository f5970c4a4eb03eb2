package com.dorvetra.park.support.view;

/**
 * Told by a title bar with tabs (CommonMainTitleView) which tab the user picked.
 */
public interface TabListener {
	void onTabSelected(int index);
}
