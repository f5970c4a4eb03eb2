package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.MediaItem;

import java.util.ArrayList;

/**
 * The downloads screen's loading on the main thread. MSG_LOADING (sent before each load) covers
 * the list with the loading panel. MSG_LOADED (obj: the lone downloaded tracks, then the
 * downloaded albums, as MyDownAudioLoadTask.Result) puts the tracks into the preset album and
 * shows the album list: the preset album, then the downloaded albums. MSG_FAILED (obj: the
 * text) shows the error panel, whose tap loads again.
 */
class MyDownAudioHandler extends Handler {
	static final int MSG_LOADING = 0;
	static final int MSG_LOADED = 1;
	static final int MSG_FAILED = 2;

	final MyDownAudioActivity activity;

	MyDownAudioHandler(MyDownAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		MyDownAudioActivity a = activity;
		if (a.isFinishing())
			return;
		switch (msg.what) {
		case MSG_LOADING:
			a.footerView.showLoading(null);
			break;
		case MSG_LOADED:
			MyDownAudioLoadTask.Result result = (MyDownAudioLoadTask.Result) msg.obj;
			a.items = new ArrayList();
			a.items.addAll(result.tracks);
			a.items.addAll(result.albums);
			a.adapter.setTracks(result.tracks);
			ArrayList<MediaItem> albums = new ArrayList<MediaItem>();
			albums.add(a.downloader);
			albums.addAll(result.albums);
			a.audioAdapter.setAlbums(albums);
			if (a.listView.getAdapter() == null) {
				a.listView.setAdapter(a.audioAdapter);
			}
			a.footerView.hideError();
			a.loaded = true;
			break;
		case MSG_FAILED:
			a.footerView.showError((String) msg.obj);
			a.loaded = true;
			break;
		default:
			break;
		}
	}
}
