package com.dorvetra.park.activity;

import android.content.Intent;

import com.dorvetra.park.ui.TitleBarListener;

/**
 * The recommended list's title bar: back closes it; "我也推荐" opens the feedback page, where the
 * user can send the book they recommend.
 */
class PictureAudioListTitleListener implements TitleBarListener {
	final PictureAudioListActivity activity;

	PictureAudioListTitleListener(PictureAudioListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchClick() {
		// The bar is built without a search button.
	}

	@Override
	public void onOptionClick() {
		activity.startActivity(new Intent(activity, FeedbackAct.class));
	}

	@Override
	public void onBackClick() {
		activity.finish();
	}
}
