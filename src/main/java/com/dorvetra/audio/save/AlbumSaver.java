/*
 * Saves an album for download using the DownloadStore taken from AppManager in the constructor.
 * save() inserts the album, asks the DownloadCallback to download each child track, and then tells
 * the SaveCallback. A failed insert shows a database-insert-failed toast; a null album shows an
 * incomplete-album toast.
 */
package com.dorvetra.audio.save;

import android.content.Context;
import android.widget.Toast;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.service.download.DownloadCallback;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

public class AlbumSaver {

	public Context context;
	
	public AudioContentItem album;
	
	SaveCallback caller;
	
	private DownloadStore tracker;
	
	private DownloadCallback listener;
	
	public AlbumSaver(Context context, AudioContentItem album, DownloadCallback listener, SaveCallback caller) {
		this.context = context;
		this.album = album;
		this.listener = listener;
		this.caller = caller;
		tracker = AppManager.getInstance().getTracker();
	}

	public void save() {
		if (album != null) {
			if (tracker.insert(album)) {
				// Tracks are requested only after the insert succeeds, so the store already holds
				// the album record when each request is made.
				for (AudioTrack item : (ArrayList<AudioTrack>) album.getChildren())
					listener.onDownloadRequested(item.getCode(), item.getUrl(), item.buildDownloadUrl(), item.resolveMode());
				if (caller != null)
					caller.onSaved();
			} else if (context != null) {
				Toast.makeText(context, "数据库插入失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "下载失败：专辑数据不完整~", Toast.LENGTH_SHORT).show();
		}
	}
}
