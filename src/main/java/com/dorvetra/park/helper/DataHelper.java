package com.dorvetra.park.helper;

import android.app.Activity;

import com.dorvetra.park.model.book.BookInfo;
import com.dorvetra.service.download.DownloadCallback;

/**
 * Readies the data of one item of a series (for a story, its audio) on a worker thread and
 * reports to the listener on the UI thread; downloads go through the given DownloadCallback.
 */
public abstract class DataHelper {
	protected final Activity activity;
	protected final BookInfo bookInfo;
	protected final DownloadCallback downloader;
	protected final DataHelperListener listener;

	protected DataHelper(Activity activity, BookInfo bookInfo, DownloadCallback downloader,
			DataHelperListener listener) {
		this.activity = activity;
		this.bookInfo = bookInfo;
		this.downloader = downloader;
		this.listener = listener;
	}

	/** Readies the item's data for the given mode. */
	public abstract void load(int mode);

	protected final void postData(final int data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onData(DataHelper.this, bookInfo, data);
				}
			}
		});
	}

	protected final void postUnOnline(final int status) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUnOnlineData(DataHelper.this, bookInfo, status);
				}
			}
		});
	}
}
