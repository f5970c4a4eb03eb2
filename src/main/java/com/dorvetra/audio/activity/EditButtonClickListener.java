package com.dorvetra.audio.activity;

import android.view.View;

/**
 * 管理 / 完成: turns the download list's edit mode on or off.
 */
class EditButtonClickListener implements View.OnClickListener {
	final MyAudioActivity activity;

	EditButtonClickListener(MyAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setEditMode(!activity.editButton.isSelected());
	}
}
