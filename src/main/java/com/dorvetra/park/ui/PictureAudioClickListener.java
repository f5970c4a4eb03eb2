/*
 * Forwards a tap on the picture-book card to the listener's onUrlClick with the card's current
 * actionUrl.
 */
package com.dorvetra.park.ui;

import android.view.View;

class PictureAudioClickListener implements View.OnClickListener {

	final TodayPictureAudioView owner;

	PictureAudioClickListener(TodayPictureAudioView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (this.owner.listener != null)
			this.owner.listener.onUrlClick(this.owner.actionUrl);
	}
}
