/*
 * Title-bar handler for the my-video screen in which only the back button acts, finishing the
 * activity through closeSelf; search and option clicks do nothing.
 */
package com.dorvetra.cinema.activity;

import com.dorvetra.park.ui.TitleBarListener;

class MyVideoTitleListener implements TitleBarListener {
	final MyVideoActivity activity;
	MyVideoTitleListener(MyVideoActivity activity){this.activity=activity;}
	@Override
	public void onSearchClick() {
	}
	@Override
	public void onOptionClick() {
	}
	@Override
	public void onBackClick() {
		activity.closeSelf();
	}
}
