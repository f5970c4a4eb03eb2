package com.dorvetra.service.download;

import com.dorvetra.park.common.MediaPaths;
import com.dorvetra.util.Constants;

import java.io.File;
import java.io.Serializable;

/**
 * One download as the service runs it: the item id (its code), a display name, the remote URL the
 * file comes from, the task type (1 picture book, 2 course, 3 and 4 audio), status, progress and
 * bytes received. Passed whole inside Messenger messages, so client and service share it.
 */
public class DownloadTask2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String url;
	private int type;
	private int status = DownloadController.STATE_NEW;
	private int progress = 0;
	private long downloadedBytes = 0;
	private long totalBytes = 0;

	public DownloadTask2(String id, String name, String url, int type) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	/** Same value as getStatus(). */
	public int getState() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	/**
	 * Where the finished file lies: books (type 1) and courses (type 2) as ORF_DIR/id.orf, where the
	 * reader opens them (BookSettings); audio as MediaPaths.cdAudioUrl/id.mp4, where AudioTrack
	 * looks for a local copy.
	 */
	public File getFile() {
		if (type == 1 || type == 2) {
			return new File(Constants.ORF_DIR, id + ".orf");
		}
		return new File(MediaPaths.cdAudioUrl, id + ".mp4");
	}

	/** The part-file bytes are written into until the download completes. */
	public File getTempFile() {
		return new File(Constants.DOWNLOAD_DIR, id + ".part");
	}
}
