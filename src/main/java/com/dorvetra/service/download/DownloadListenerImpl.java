package com.dorvetra.service.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dorvetra.dorvetra.model.LocalBook;
import com.dorvetra.util.AppManager;

import java.io.File;

/**
 * The service side of DownloadCallback2: keeps the service's store and running list in step with
 * what the downloads report, and forwards each event to the bound client (DownloadHandler):
 * what 3 status (arg1 status, arg2 bytes while downloading), 4 progress (arg1 = arg2 = percent),
 * 5 error (arg1 code), 6 task taken up, 2 task removed; obj is always the task id.
 */
class DownloadListenerImpl implements DownloadCallback2 {
	private final DownloadService service;

	DownloadListenerImpl(DownloadService service) {
		this.service = service;
	}

	@Override
	public void onTasksChanged() {
		send(0, 0, 0, service.getAllTasks());
	}

	@Override
	public void onStateChanged(String id, int status) {
		// A download stopped because removeTask cancelled it ends as a removal.
		if (status == DownloadController.STATE_STOPPED && service.isPaused(id)) {
			service.pausedUrls.remove(id);
			onTaskRemoved(id);
			return;
		}
		DownloadTask2 task = service.downloadStore.find(id);
		if (task == null) {
			// Removed while it ran: only its part file is left to clear.
			return;
		}
		task.setStatus(status);
		if (status == DownloadController.STATE_COMPLETED) {
			forgetRunnable(id);
			service.downloadStore.delete(id);
		} else {
			if (status == DownloadController.STATE_STOPPED) {
				forgetRunnable(id);
			}
			service.downloadStore.save(task);
		}
		record(task, status);
		int bytes = status == 3 ? (int) Math.min(task.getDownloadedBytes(), Integer.MAX_VALUE) : 0;
		send(3, status, bytes, id);
	}

	@Override
	public void onProgressChanged(String id, int percent) {
		send(4, percent, percent, id);
	}

	@Override
	public void onError(String id, int code) {
		DownloadTask2 task = service.downloadStore.find(id);
		if (task == null) {
			return;
		}
		task.setStatus(DownloadController.STATE_ERROR);
		forgetRunnable(id);
		service.downloadStore.save(task);
		record(task, DownloadController.STATE_ERROR);
		send(5, code, 0, id);
	}

	@Override
	public void onCompleted(String id) {
		send(6, 0, 0, id);
	}

	@Override
	public void onTaskRemoved(String id) {
		DownloadRunnable runnable = (DownloadRunnable) service.runningTasks.remove(id);
		if (runnable != null) {
			runnable.cancel(true);
		}
		DownloadTask2 task = service.downloadStore.find(id);
		service.downloadStore.delete(id);
		if (task != null) {
			File part = task.getTempFile();
			if (part.exists()) {
				part.delete();
			}
		}
		send(2, 0, 0, id);
	}

	/** Drops the id from the running list only when its runnable has finished (not a new one). */
	private void forgetRunnable(String id) {
		DownloadRunnable runnable = (DownloadRunnable) service.runningTasks.get(id);
		if (runnable != null && runnable.isDone()) {
			service.runningTasks.remove(id);
		}
	}

	/**
	 * The state the download reached is the state of its item in the app's tracker (the lists show
	 * it: getState 5 "已下载"/"打开"). A finished book or course is also marked completed, which is
	 * what lets the reader open it (LocalBook.isCompleted; the reader finds the file by the book's
	 * code). The tracker tells its listeners (list adapters), so this runs on the main thread,
	 * queued ahead of the message the client gets.
	 */
	private void record(DownloadTask2 task, int status) {
		new Handler(Looper.getMainLooper()).post(new TrackerUpdate(task.getId(), task.getType(), status));
	}

	private static class TrackerUpdate implements Runnable {
		private final String id;
		private final int type;
		private final int status;

		TrackerUpdate(String id, int type, int status) {
			this.id = id;
			this.type = type;
			this.status = status;
		}

		@Override
		public void run() {
			AppManager appManager = AppManager.getInstance();
			com.dorvetra.park.data.DownloadStore tracker = appManager.getTracker();
			tracker.setState(id, status);
			if (status != DownloadController.STATE_COMPLETED || (type != 1 && type != 2)) {
				return;
			}
			LocalBook book = tracker.findBook(id);
			if (book != null) {
				book.setVersion(4);
				tracker.insert(book, true);
			}
		}
	}

	private void send(int what, int arg1, int arg2, Object obj) {
		Messenger client = service.clientMessenger;
		if (client == null) {
			return;
		}
		try {
			client.send(Message.obtain(null, what, arg1, arg2, obj));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
