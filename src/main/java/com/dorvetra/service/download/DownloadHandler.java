/*
 * Applies replies from the download service to the DownloadManager on the handler's thread. Each
 * message's what selects an event: 0 replaces the whole task list, 2 removes a task, 3 sets a
 * status, 4 updates progress, 5 records an error and 6 reports completion. The task list, listener
 * list and the two single listeners all come from the owning manager, so changes made here are
 * what DownloadManager's getters and filters later return. Tasks are looked up by the id in
 * msg.obj, and events for ids not in the list are dropped.
 */
package com.dorvetra.service.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class DownloadHandler extends Handler {
	/**
	 * Weak, so a pending handler does not keep the manager reachable.
	 */
	private WeakReference ownerRef;

	DownloadHandler(DownloadManager owner) {
		this.ownerRef = new WeakReference(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		DownloadManager owner = (DownloadManager) this.ownerRef.get();
		TaskStateListener downloadListener = owner.getDownloadListener();
		ArrayList listeners = owner.getListeners();
		ArrayList tasks = owner.getTaskList();
		Context mContext = owner.getContext();
		TaskCountListener counter = owner.getCountListener();
		switch (msg.what) {
		// msg.obj carries the complete task collection; clearing first makes the local list mirror
		// it exactly instead of accumulating duplicates.
		case 0:
			tasks.clear();
			tasks.addAll((Collection) msg.obj);
			if (listeners.size() > 0) {
				Iterator it = listeners.iterator();
				while (it.hasNext()) {
					DownloadCallback2 listener = (DownloadCallback2) it.next();
					listener.onTasksChanged();
				}
			}
			break;
		case 2:
			String id = (String) msg.obj;
			DownloadTask2 task = owner.getTask(id);
			if (task != null) {
				// A task removed before reaching STATE_COMPLETED is reported to downloadListener
				// with code 7; removal of a completed task is not reported there.
				if (task.getStatus() != DownloadController.STATE_COMPLETED && downloadListener != null) {
					downloadListener.onTaskStateChanged(id, task.getType(), 7);
				}
				tasks.remove(task);
				if (counter != null) {
					counter.onCountChanged(tasks.size());
				}
				if (listeners.size() > 0) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						DownloadCallback2 listener = (DownloadCallback2) it.next();
						listener.onTasksChanged();
						// The item views reset their button on removal.
						listener.onTaskRemoved(id);
					}
				}
				// Only types 1 and 2 get a deletion toast; types 3 and 4 are removed without one.
				if (task.getType() == 1 || task.getType() == 2) {
					Toast tst = Toast.makeText(owner.getContext(),
							R.string.download_delete, Toast.LENGTH_SHORT);
					tst.show();
				}
			}
			break;
		case 3:
			id = (String) msg.obj;
			task = owner.getTask(id);
			// arg1 is the status the task now has, written onto it just below.
			int oldStatus = msg.arg1;
			if (task != null) {
				task.setStatus(oldStatus);
				if (oldStatus == 5) {// notify download completed
					// A completed task leaves the local list, so the count listener and list views
					// see it gone in the same step.
					tasks.remove(task);
					if (counter != null) {
						counter.onCountChanged(tasks.size());
					}
					if (listeners.size() > 0) {
						Iterator it = listeners.iterator();
						while (it.hasNext()) {
							DownloadCallback2 listener = (DownloadCallback2) it.next();
							listener.onTasksChanged();
							listener.onStateChanged(id, oldStatus);
						}
					}
					if (downloadListener != null) {
						downloadListener.onTaskStateChanged(id, task.getType(), oldStatus);
					}
				} else {//包括"等待"状态的更新
					// For STATE_WAITING, arg2 carries the downloaded byte count, widened from int
					// to long.
					if (oldStatus == 3) {
						task.setDownloadedBytes((long) msg.arg2);
					}
					if (listeners.size() > 0) {
						Iterator it = listeners.iterator();
						while (it.hasNext()) {
							DownloadCallback2 listener = (DownloadCallback2) it.next();
							listener.onStateChanged(id, oldStatus);
						}
					}
					if (downloadListener != null) {
						downloadListener.onTaskStateChanged(id, task.getType(), oldStatus);
					}
				}
			}
			break;
		case 4:
			task = owner.getTask((String) msg.obj);
			if (task != null) {
				// arg2 is stored on the task, while arg1 is the value listeners receive as
				// progress.
				task.setProgress(msg.arg2);
				if (listeners.size() > 0) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						DownloadCallback2 listener = (DownloadCallback2) it.next();
						listener.onProgressChanged((String) msg.obj, msg.arg1);
					}
				}
			}
			break;
		case 5:
			id = (String) msg.obj;
			task = owner.getTask(id);
			int errCode = msg.arg1;
			if (task != null) {
				task.setStatus(DownloadController.STATE_ERROR);
				Toast tst = null;
				// Every branch, including default, assigns a toast, so tst is non-null at show();
				// codes 2 and 5 share a message, as do 7 and 8.
				switch (errCode) {
				case 1:
					tst = Toast.makeText(mContext, R.string.url_invalid,
							Toast.LENGTH_SHORT);
					break;
				case 2:
				case 5:
					tst = Toast.makeText(mContext, R.string.down_net_error,
							Toast.LENGTH_SHORT);
					break;
				case 3:
					tst = Toast.makeText(mContext, R.string.net_file_error,
							Toast.LENGTH_SHORT);
					break;
				case 4:
					tst = Toast.makeText(mContext, R.string.local_file_error,
							Toast.LENGTH_SHORT);
					break;
				case 6:
					tst = Toast.makeText(mContext, R.string.noSpace,
							Toast.LENGTH_SHORT);
					break;
				case 7:
					tst = Toast.makeText(mContext, R.string.sd_available,
							Toast.LENGTH_SHORT);
					break;
				case 8:
					tst = Toast.makeText(mContext, R.string.sd_available,
							Toast.LENGTH_SHORT);
					break;
				default:
					tst = Toast.makeText(mContext, R.string.unknown_error,
							Toast.LENGTH_SHORT);
				}
				tst.show();
				if (listeners.size() > 0) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						DownloadCallback2 listener = (DownloadCallback2) it.next();
						listener.onError(id, errCode);
					}
				}
				if (downloadListener != null) {
					downloadListener.onTaskStateChanged(id, task.getType(), DownloadController.STATE_ERROR);
				}
			}
			break;
		case 6:
			if (listeners.size() > 0) {
				Iterator it = listeners.iterator();
				while (it.hasNext()) {
					DownloadCallback2 listener = (DownloadCallback2) it.next();
					listener.onCompleted((String) msg.obj);
				}
			}
			break;
		default:
			break;
		}
	}
}
