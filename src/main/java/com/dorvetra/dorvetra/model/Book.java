package com.dorvetra.dorvetra.model;

import com.dorvetra.model.MediaItem;
import com.dorvetra.service.download.DownloadTask;

public class Book extends MediaItem {
	
	private static final long SERIAL_ID = -1696796387341562767L;
	
	private int  grade;
	private int  volume;
	private int  status2   = 0;
	/**
	 * Set when the object is built unless setTimestamp overrides it.
	 */
	private long timestamp = System.currentTimeMillis();
	private int  progress2 = 0;
	
	public Book() {
		super(48);
	}
	
	public Book(int arg0) {
		super(arg0);
	}
	
	public Book(DownloadTask task) {
		super(48);
		// A book's task holds the code as its url and the title as its name (createDownloadTask);
		// the title was set from the code before.
		setCode(task.getUrl());
		setUrl(task.getName());
	}
	
	public Book(String arg0, String arg1) {
		super(48);
		setCode(arg0);
		setUrl(arg1);
	}
	
	/**
	 * Checks a passed status, while isCompleted checks getVersion(); both treat 4 as completed.
	 */
	public static boolean isCompletedStatus(int status) {
		return status == 4; 
	}
	
	/**
	 * Takes a download task state and keeps it as the version code the rows and the detail page
	 * switch on (convertType); it was given to setMessage, so the buttons never followed the task.
	 */
	public void setCategory2(int arg0) {
		setVersion(convertType(arg0));
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public boolean isCompleted() {
		return getVersion() == 4;
	}
	
	public int getStatus2() {
		return status2;
	}
	
	public int getGrade() {
		return grade;
	}
	
	public void setStatus2(int arg0) {
		status2 = arg0;
	}
	
	public int getVolume() {
		return volume;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public int getProgress2() {
		return progress2;
	}
	
	@Override
	public void parseChildIds(String arg0) {
	}
	
	@Override
	public void sanitize(String arg0) {
		super.unescapeXml(arg0);
	}
	
	@Override
	public DownloadTask createDownloadTask() {
		// Subclasses that override buildDownloadUrl change the task's third argument, as LocalBook
		// does with its local path.
		return new DownloadTask(getCode(), getUrl(), buildDownloadUrl(), 1);
	}
	
	public void setGrade(int arg0) {
		grade = arg0;
	}
	
	public void setVolume(int arg0) {
		volume = arg0;
	}
	
	public void setProgress2(int arg0) {
		progress2 = arg0;
	}

	/** The id of this book's download task: its code, as createDownloadTask names the task. */
	public String getDownloadUrl() {
		return getCode();
	}
}
