package com.dorvetra.ecloud.model;

import com.dorvetra.service.download.DownloadController;
import com.dorvetra.service.download.DownloadManager;
import com.dorvetra.service.download.DownloadTask2;

/**
 * The book of a course content. Its id is also the id of its download task.
 */
public class BookInfo {

	private String id;
	private String title;
	private String brief;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Id of the download task of this book. */
	public String getDownloadId() {
		return id;
	}

	public String getBookId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	/** True when the download of this book has completed. */
	public boolean isDownloaded() {
		DownloadManager manager = DownloadManager.peekInstance();
		if (manager == null || id == null)
			return false;
		DownloadTask2 task = manager.getTask(id);
		return task != null && task.getStatus() == DownloadController.STATE_COMPLETED;
	}
}
