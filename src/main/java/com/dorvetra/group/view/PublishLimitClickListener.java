package com.dorvetra.group.view;

import android.view.View;

/**
 * A visibility option of the compose panel was tapped: it becomes the topic's limit.
 */
class PublishLimitClickListener implements View.OnClickListener {
	final PublishRelativeLayout layout;

	PublishLimitClickListener(PublishRelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.setLimitId((Integer) v.getTag());
	}
}
