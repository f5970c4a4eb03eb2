package com.dorvetra.service.download;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Takes DownloadManager's commands inside DownloadService: what 0 (hello, replyTo is the client),
 * 1 add (obj task), 2 remove (obj id), 3 change (obj id; arg1 4 stop, arg1 3 resume). It holds
 * the service only weakly.
 */
class ServiceHandler extends Handler {
	private final WeakReference<DownloadService> serviceRef;
	private final DownloadListenerImpl reporter;

	ServiceHandler(DownloadService service) {
		this.serviceRef = new WeakReference<DownloadService>(service);
		this.reporter = new DownloadListenerImpl(service);
	}

	@Override
	public void handleMessage(Message msg) {
		DownloadService service = serviceRef.get();
		if (service == null) {
			return;
		}
		switch (msg.what) {
		case 0:
			// The client's whole task list is replaced by the service's.
			service.clientMessenger = msg.replyTo;
			reporter.onTasksChanged();
			break;
		case 1: {
			DownloadTask2 task = (DownloadTask2) msg.obj;
			service.addTask(task);
			reporter.onCompleted(task.getId());
			break;
		}
		case 2:
			service.removeTask((String) msg.obj);
			break;
		case 3: {
			String id = (String) msg.obj;
			if (msg.arg1 == DownloadController.STATE_STOPPED) {
				stop(service, id);
			} else if (msg.arg1 == DownloadController.STATE_WAITING) {
				DownloadRunnable running = (DownloadRunnable) service.runningTasks.get(id);
				// A task already queued or running is not queued twice.
				if (running == null || running.isDone()) {
					service.resumeTask(id);
					if (service.runningTasks.get(id) != null) {
						reporter.onCompleted(id);
					}
				}
			}
			break;
		}
		default:
			super.handleMessage(msg);
		}
	}

	/**
	 * A download under way reports the stop itself when it ends; a task that was only queued (or
	 * not running at all) is reported stopped here.
	 */
	private void stop(DownloadService service, String id) {
		DownloadRunnable running = (DownloadRunnable) service.runningTasks.get(id);
		service.stopTask(id);
		if (running != null && running.isStarted()) {
			return;
		}
		DownloadTask2 task = service.getTask(id);
		if (task != null && task.getStatus() != DownloadController.STATE_COMPLETED) {
			reporter.onStateChanged(id, DownloadController.STATE_STOPPED);
		}
	}
}
