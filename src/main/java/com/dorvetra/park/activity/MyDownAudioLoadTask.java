package com.dorvetra.park.activity;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the downloads of the screen's kind (18 songs, 19 stories) from the download record on a
 * pool thread: the tracks not under a stored album, and the stored albums with their tracks.
 */
class MyDownAudioLoadTask implements Runnable {
	/** What a load found. */
	static class Result {
		final ArrayList<AudioTrack> tracks;
		final ArrayList<MediaItem> albums;

		Result(ArrayList<AudioTrack> tracks, ArrayList<MediaItem> albums) {
			this.tracks = tracks;
			this.albums = albums;
		}
	}

	final MyDownAudioActivity activity;
	private final DownloadStore tracker;

	MyDownAudioLoadTask(MyDownAudioActivity activity, DownloadStore tracker) {
		this.activity = activity;
		this.tracker = tracker;
	}

	@Override
	public void run() {
		int category = activity.requestType == 18 ? ResourceTypes.TYPE_SONG : ResourceTypes.TYPE_LISTEN_ALBUM;
		try {
			ArrayList<AudioTrack> tracks = new ArrayList<AudioTrack>();
			LinkedHashMap map = new LinkedHashMap();
			tracker.loadAlbums(category, map);
			ArrayList<MediaItem> albums = new ArrayList<MediaItem>();
			for (Object list : map.values()) {
				for (Object item : (ArrayList) list) {
					if (item instanceof AudioTrack) {
						tracks.add((AudioTrack) item);
					} else {
						albums.add((MediaItem) item);
					}
				}
			}
			activity.handler.obtainMessage(MyDownAudioHandler.MSG_LOADED, new Result(tracks, albums)).sendToTarget();
		} catch (RuntimeException e) {
			// a damaged record (SQLite) leaves the list empty with the error panel
			activity.handler.obtainMessage(MyDownAudioHandler.MSG_FAILED, "读取下载记录失败，轻触屏幕重试").sendToTarget();
		}
	}
}
