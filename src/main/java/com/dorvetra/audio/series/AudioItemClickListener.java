/*
 * Handles a tap on an audio row: in edit mode it toggles the track's selection and shows the
 * result on the select icon, otherwise it requests playback.
 */
package com.dorvetra.audio.series;

import android.view.View;

class AudioItemClickListener implements View.OnClickListener {

	final AudioItemView owner;

	AudioItemClickListener(AudioItemView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.selectionManager != null ? owner.selectionManager.isEditing() : false) {
			if (owner.selectionManager != null) {
				owner.selectIcon.setSelected(owner.selectionManager.toggleSelected(owner.audio.getCode()));
			}
			return;
		}
		owner.actionListener.onPlay(owner.audio);
	}

}
