package com.dorvetra.audio.activity;

import com.dorvetra.park.support.view.TabListener;

/**
 * A tab of the "my audio" title bar was picked: the screen shows that list.
 */
class TabSelectListener implements TabListener {
	final MyAudioActivity activity;

	TabSelectListener(MyAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int index) {
		activity.switchTab(index, 0);
	}
}
