/*
 * PageChangeListener whose three callbacks do nothing, for when a pager needs a listener but no
 * reaction.
 */
package com.dorvetra.huiben.view;

/**
 * 默认事件监听器
 */
public class NoOpPageChangeListener implements PageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
