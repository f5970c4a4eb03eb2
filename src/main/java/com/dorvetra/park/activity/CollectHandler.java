package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.collect.CollectHelper;
import com.dorvetra.util.AppServices;

import java.util.ArrayList;

/**
 * The collect screen's loading on the main thread. MSG_LOADING (sent before each first-page
 * load) covers the list with the loading panel. MSG_LOADED (obj: every collected item kept so
 * far) puts the single tracks into the preset album's list and shows the album list: the preset
 * album, then the collected albums. MSG_FAILED (obj: the server's text or null; arg1 1 for a next
 * page) shows the error panel, whose tap loads again, or only a toast when rows are shown.
 * MSG_UNCOLLECTED (obj: null or the error text) ends a remove-from-collection request.
 */
class CollectHandler extends Handler {
	static final int MSG_LOADING = 0;
	static final int MSG_LOADED = 1;
	static final int MSG_FAILED = 2;
	static final int MSG_UNCOLLECTED = 3;

	final CollectAudioActivity activity;

	CollectHandler(CollectAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		CollectAudioActivity a = activity;
		if (a.isFinishing())
			return;
		switch (msg.what) {
		case MSG_LOADING:
			a.bottomBar.showLoading(null);
			break;
		case MSG_LOADED:
			ArrayList<AudioTrack> tracks = new ArrayList<AudioTrack>();
			ArrayList<MediaItem> albums = new ArrayList<MediaItem>();
			albums.add(a.collectBook);
			a.items.clear();
			for (Object o : (ArrayList) msg.obj) {
				a.items.add(o);
				if (o instanceof AudioTrack) {
					tracks.add((AudioTrack) o);
				} else {
					albums.add((MediaItem) o);
				}
			}
			a.audioAdapter.setTracks(tracks);
			CollectHelper helper = AppServices.getInstance(a).getCollectHelper();
			a.songAdapter.setMore(helper.hasMore(LoadCollectTask.typeOf(a.collectType)));
			a.songAdapter.setAlbums(albums);
			if (a.listView.getAdapter() == null) {
				a.listView.setAdapter(a.songAdapter);
			}
			a.bottomBar.hideError();
			a.loading = false;
			break;
		case MSG_FAILED:
			a.loading = false;
			if (msg.arg1 == 1) {
				Toast.makeText(a, msg.obj == null ? "由于网络原因获取数据失败" : (String) msg.obj, Toast.LENGTH_SHORT).show();
			} else {
				a.bottomBar.showError((String) msg.obj);
			}
			break;
		case MSG_UNCOLLECTED:
			a.dismissProgress();
			if (msg.obj != null) {
				Toast.makeText(a, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
