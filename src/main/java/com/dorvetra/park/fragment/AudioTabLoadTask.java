package com.dorvetra.park.fragment;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

import java.util.ArrayList;

/**
 * Loads an audio tab on a pool thread after the given delay: the tracks of its hot column
 * (the column's id and type) and the first page of the featured albums of the column's type.
 * With a start, only the page of albums from that one on (the next page). The result or the
 * error text goes to the fragment's load handler.
 */
class AudioTabLoadTask implements Runnable {
	/** What a load found: the column's tracks (null for a next page) and the page of albums. */
	static class Result {
		final ArrayList<AudioTrack> tracks;
		final ArrayList<MediaItem> albums;

		Result(ArrayList<AudioTrack> tracks, ArrayList<MediaItem> albums) {
			this.tracks = tracks;
			this.albums = albums;
		}
	}

	private final AudioTab fragment;
	private final int delay;
	private final HomeActivity activity;
	private final int start;

	AudioTabLoadTask(AudioTab fragment, int delay, HomeActivity activity) {
		this(fragment, delay, activity, -1);
	}

	/** start: the first album of the page wanted; -1 loads the whole tab. */
	AudioTabLoadTask(AudioTab fragment, int delay, HomeActivity activity, int start) {
		this.fragment = fragment;
		this.delay = delay;
		this.activity = activity;
		this.start = start;
	}

	@Override
	public void run() {
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				fragment.setLoading(false);
				return;
			}
		}
		int type = fragment.column().getType();
		ArrayList<AudioTrack> tracks = null;
		if (start < 0) {
			ApiResponse r = DataLoader.loadSeriesDetail(type, fragment.column().getId(), 0);
			if (fail(r)) {
				return;
			}
			tracks = new ArrayList<AudioTrack>();
			if (r.getData() instanceof AudioContentItem) {
				for (Object o : ((AudioContentItem) r.getData()).getChildren()) {
					if (o instanceof AudioTrack) {
						tracks.add((AudioTrack) o);
					}
				}
			}
		}
		ArrayList<MediaItem> albums = new ArrayList<MediaItem>();
		ApiResponse p = DataLoader.loadFeatured(albums, type, Math.max(start, 0));
		if (fail(p)) {
			return;
		}
		fragment.loadHandler().obtainMessage(AudioTabLoadHandler.MSG_LOADED, new Result(tracks, albums)).sendToTarget();
	}

	/** Sends the error of a response that is not usable; true when it did. */
	private boolean fail(ApiResponse r) {
		int level = AccessLevelResolver.resolve(r);
		if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
			return false;
		}
		String error = level == AccessLevelResolver.LEVEL_REFUSED ? r.getMessage()
				: activity.getString(R.string.net_connect_error);
		fragment.loadHandler().obtainMessage(AudioTabLoadHandler.MSG_FAILED, error).sendToTarget();
		return true;
	}
}
