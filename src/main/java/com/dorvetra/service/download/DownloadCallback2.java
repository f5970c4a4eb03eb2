package com.dorvetra.service.download;

/**
 * Hears what happens to download tasks. DownloadHandler calls it on the UI thread with the
 * service's replies; inside the service DownloadListenerImpl gets the same calls from the
 * running downloads and forwards them to the client.
 */
public interface DownloadCallback2 {
	/** The task list changed (a task added, removed or completed). */
	public void onTasksChanged();

	/** A task's status changed (DownloadController status values; 7 = removed). */
	public void onStateChanged(String id, int status);

	/** A task's progress in percent, 0–100. */
	public void onProgressChanged(String id, int percent);

	/** A task failed; code is one of the error codes DownloadHandler maps to a message. */
	public void onError(String id, int code);

	/** A task was taken up by the service (its download starts or waits its turn). */
	public void onCompleted(String id);

	/** A task and its file were removed. */
	public void onTaskRemoved(String id);
}
