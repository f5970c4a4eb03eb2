package com.dorvetra.park.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorvetra.audio.model.AudioContentItem;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.adapter.AudioListAdapter;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.service.download.DownloadManager;
import com.dorvetra.util.AppServices;

import java.util.ArrayList;

/**
 * A long press on a downloaded track or album offers to delete it: its record, its download
 * task and file (an album's, track by track), then the list is read again. The preset album is
 * not a download.
 */
class MyDownAudioItemLongListener implements com.dorvetra.park.ui.ListItemLongListener {
	final MyDownAudioActivity activity;

	MyDownAudioItemLongListener(MyDownAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(final MediaItem item, int position) {
		if (item == activity.downloader) {
			return false;
		}
		new AlertDialog.Builder(activity).setMessage("删除“" + AudioListAdapter.titleOf(item) + "”？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(item);
						activity.loadData();
					}
				}).setNegativeButton("取消", null).show();
		return true;
	}

	private void delete(MediaItem item) {
		DownloadStore tracker = AppServices.get(activity).getTracker();
		DownloadManager manager = AppServices.get(activity).getDownloadManager();
		ArrayList<String> codes = new ArrayList<String>();
		codes.add(item.getCode());
		if (item instanceof AudioContentItem) {
			for (Object track : ((AudioContentItem) item).getChildren()) {
				manager.removeTask(((MediaItem) track).getCode());
			}
			tracker.deleteSeries(codes);
		} else {
			manager.removeTask(item.getCode());
			tracker.deleteItems(codes);
		}
	}
}
