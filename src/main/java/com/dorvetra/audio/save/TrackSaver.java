/*
 * Saves a single track for download. save() makes sure the track is in the DownloadStore, then
 * hands its code, url, download url and mode to the DownloadCallback; a toast appears if the
 * insert fails.
 */
package com.dorvetra.audio.save;

import android.content.Context;
import android.widget.Toast;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.util.AppManager;

public class TrackSaver {

	public Context context;
	
	public AudioTrack track;
	
	private DownloadStore tracker;
	
	private DownloadCallback listener;
	
	public TrackSaver(Context context, AudioTrack track, DownloadCallback listener) {
		this.context = context;
		this.track = track;
		this.listener = listener;
		tracker = AppManager.getInstance().getTracker();
	}

	public void save() {
		// contains is checked first, so a track already stored is not inserted again but still
		// gets its download request.
		if (tracker.contains(track.getCode(), track.getType()) || tracker.insert(track))
			listener.onDownloadRequested(track.getCode(), track.getUrl(), track.buildDownloadUrl(), track.resolveMode());
		else if (context != null)
			Toast.makeText(context, "数据库插入失败", Toast.LENGTH_SHORT).show();
	}
}
