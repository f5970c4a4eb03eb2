package com.dorvetra.group.activity;

import android.app.Activity;

import com.dorvetra.ui.BarActionListener;

/**
 * Title bar of the topic screens: back closes the screen; the action (the publish screen's
 * "发布") publishes.
 */
class TopicTitleListener implements BarActionListener {
	private final Activity activity;

	TopicTitleListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionCode) {
		if (actionCode == 0)
			activity.finish();
		else if (actionCode == 1 && activity instanceof GroupTopicPublish)
			((GroupTopicPublish) activity).publish();
	}
}
