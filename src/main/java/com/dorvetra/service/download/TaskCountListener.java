/*
 * Notified with the number of tasks in DownloadManager's local list.
 */
package com.dorvetra.service.download;

public abstract interface TaskCountListener {
	public abstract void onCountChanged(int count);
}
