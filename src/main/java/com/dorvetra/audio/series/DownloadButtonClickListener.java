/*
 * Handles taps on an audio row's action column by the bound track's getVersion: -1 asks to
 * download, 0, 2 and 3 resume the task, 1 stops it, 4 plays the track; other values and an unbound
 * row do nothing.
 */
package com.dorvetra.audio.series;

import android.view.View;

import com.dorvetra.util.AppManager;

class DownloadButtonClickListener implements View.OnClickListener {

	final AudioItemView owner;

	DownloadButtonClickListener(AudioItemView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.audio != null) {
			switch (owner.audio.getVersion()) {
				case -1:
					owner.actionListener.onDownload(owner.audio);
					break;
				case 0:
				case 2:
				case 3:
					AppManager.getInstance().getDownloadManager().resumeTask(owner.audio.getCode());
					break;
				case 1:
					AppManager.getInstance().getDownloadManager().stopTask(owner.audio.getCode());
					break;
				case 4:
					owner.actionListener.onPlay(owner.audio);
					break;
			}
		}
	}
}
