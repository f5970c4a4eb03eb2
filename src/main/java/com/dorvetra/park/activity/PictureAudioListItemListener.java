package com.dorvetra.park.activity;

import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.park.ui.PictureAudioItemListener;
import com.dorvetra.pictureaudio.activity.OpenPictureAudioAct;

/** A tapped book of the recommended list opens in the picture-audio reader. */
class PictureAudioListItemListener implements PictureAudioItemListener {
	final PictureAudioListActivity activity;

	PictureAudioListItemListener(PictureAudioListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(BookPages book) {
		OpenPictureAudioAct.launch(activity, book.getCode());
	}
}
