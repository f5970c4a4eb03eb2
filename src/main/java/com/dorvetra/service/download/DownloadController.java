/*
 * Defines the task operations and queries shared by the client-side DownloadManager and the
 * DownloadService, keyed by task id strings. The STATE constants are the status values kept on
 * DownloadTask2 and carried as arg1 in state-change messages; the getTypeN queries filter tasks by
 * their integer type.
 */
package com.dorvetra.service.download;

import java.util.Collection;

public abstract interface DownloadController {
	
	public abstract void addTask(DownloadTask2 task);

	public abstract void removeTask(String urlString);

	public abstract void stopTask(String urlString);

	public abstract void resumeTask(String urlString);

	public abstract DownloadTask2 getTask(String urlString);
	
	public abstract void refresh();

	public abstract void stopAll();
	
	public abstract void pauseAll();
	
	public abstract Collection getActiveTasks();
	
	public abstract Collection getType1Tasks();
	
	public abstract Collection getType3Tasks();
	
	public abstract Collection getType4Tasks();
	
	public abstract Collection getAllTasks();
	
	public abstract Collection getType2Tasks();
	
	public static final int STATE_NEW = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_WAITING = 3;
	public static final int STATE_STOPPED = 4;
	public static final int STATE_COMPLETED = 5;
	public static final int STATE_ERROR = 6;
}
