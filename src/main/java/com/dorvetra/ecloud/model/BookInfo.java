package com.dorvetra.ecloud.model;

import java.io.File;

import com.dorvetra.service.download.DownloadController;
import com.dorvetra.service.download.DownloadManager;
import com.dorvetra.service.download.DownloadTask2;
import com.dorvetra.util.Constants;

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

	/**
	 * True when the download of this book has completed: a completed task leaves the download
	 * list, so without a task the book file (a course book's task file) decides.
	 */
	public boolean isDownloaded() {
		if (id == null)
			return false;
		DownloadManager manager = DownloadManager.peekInstance();
		DownloadTask2 task = manager == null ? null : manager.getTask(id);
		if (task != null)
			return task.getStatus() == DownloadController.STATE_COMPLETED;
		return new File(Constants.ORF_DIR, id + ".orf").exists();
	}
}
