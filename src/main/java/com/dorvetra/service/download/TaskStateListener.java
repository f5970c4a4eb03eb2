package com.dorvetra.service.download;

/**
 * Hears every state change of any download on the client side (DownloadHandler), with the task's
 * type. Status 7 means the task was removed before it completed.
 */
public interface TaskStateListener {
	public void onTaskStateChanged(String id, int type, int status);
}
