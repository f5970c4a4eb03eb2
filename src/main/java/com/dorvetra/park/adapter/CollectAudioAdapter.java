package com.dorvetra.park.adapter;

import android.app.Activity;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.park.ui.ListItemListener;
import com.dorvetra.park.ui.ListItemLongListener;
import com.dorvetra.service.download.DownloadCallback;

/**
 * The collected single tracks (the children of the collect screen's preset album): the rows of
 * AudioListAdapter, where a track not yet on the device offers 下载, handed to downloader.
 */
public class CollectAudioAdapter extends AudioListAdapter {

	public CollectAudioAdapter(Activity activity, AudioContentItem album, ListItemListener itemListener,
			ListItemLongListener longListener, DownloadCallback downloader) {
		super(activity, album, itemListener, longListener, downloader);
	}
}
