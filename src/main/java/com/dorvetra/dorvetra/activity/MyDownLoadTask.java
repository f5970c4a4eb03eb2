package com.dorvetra.dorvetra.activity;

import com.dorvetra.dorvetra.model.LocalBook;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

/**
 * Off the UI thread: deletes the books asked for (their records and their download tasks with
 * the files), then reads the books of the local tracker, each with its download state as its
 * version, and hands them to MyDownHandler.
 */
class MyDownLoadTask implements Runnable {
	final MyDownDorveTraActivity activity;
	private final ArrayList<String> deleteCodes;

	MyDownLoadTask(MyDownDorveTraActivity activity, ArrayList<String> deleteCodes) {
		this.activity = activity;
		this.deleteCodes = deleteCodes;
	}

	@Override
	public void run() {
		DownloadStore tracker = AppManager.getInstance().getTracker();
		if (tracker == null) {
			activity.handler.obtainMessage(MyDownHandler.MSG_ERROR, "用户数据加载失败，请稍后再试！").sendToTarget();
			return;
		}
		if (deleteCodes != null && !deleteCodes.isEmpty()) {
			for (String code : deleteCodes) {
				AppManager.getInstance().getDownloadManager().removeTask(code);
			}
			tracker.deleteBooks(deleteCodes);
			for (String code : deleteCodes) {
				// a finished book's file: its task already left the service, so removeTask does not reach it
				BookSettings.getBookFile(code).delete();
			}
		}
		ArrayList<LocalBook> books = tracker.loadBooks();
		for (LocalBook book : books) {
			int state = tracker.getState(book.getCode());
			if (state != -1) {
				book.setCategory2(state);
			}
		}
		activity.handler.obtainMessage(MyDownHandler.MSG_SHOW, books).sendToTarget();
	}
}
