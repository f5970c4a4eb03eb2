package com.dorvetra.park.activity;

import com.dorvetra.service.download.DownloadCallback;

/** The 下载 button of a collected track: the screen hands the download to the download manager. */
class AdapterCallbackImpl implements DownloadCallback {
	final CollectAudioActivity activity;

	AdapterCallbackImpl(CollectAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadRequested(String id, String name, String saveUrl, int type) {
		activity.onDownloadRequested(id, name, saveUrl, type);
	}
}
