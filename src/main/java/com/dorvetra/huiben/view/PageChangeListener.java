package com.dorvetra.huiben.view;

/**
 * Told by ViewPagerModify how its pages scroll and which page has become the current one.
 */
public interface PageChangeListener {

	/**
	 * @param position index of the first page shown (the left one while between two pages)
	 * @param positionOffset 0..1, how far the next page has come in
	 * @param positionOffsetPixels the same in pixels
	 */
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	/**
	 * @param state ViewPagerModify.SCROLL_STATE_IDLE, _DRAGGING or _SETTLING
	 */
	void onPageScrollStateChanged(int state);
}
