package com.dorvetra.model;

import java.lang.ref.WeakReference;

import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.DisplayProvider;

public class ImageResource extends MediaItem {
	private static final long serialVersionUid = -7896517556866948949L;
	boolean loading = false;

	public String localPath;
	public String remoteUrl;
	
	public int quality2 = 3;
	public boolean loaded = false;	
	WeakReference listenerRef = null;
	private String customPath = null;
	
	public ImageResource(int type) {
		super(type);
	}	
	
	public String buildImagePath(int seq) {
		StringBuilder sb = new StringBuilder(imageBaseUrl);
		sb.append("xb/yl/").append(getCode()).append("-").append(seq).append(".jpg");
		return sb.toString();
	}
	
	public String getPathOrDefault(boolean landscape) {
		return customPath != null && !"".equals(customPath) ? 
				customPath : buildImagePath(landscape);
	}
	
	/**
	 * The listener is held weakly, so a listener that is no longer referenced elsewhere is dropped
	 * silently and receives no callbacks.
	 */
	public void setListener(LoadCallback listener) {
		if (listener == null)
			listenerRef = null;
		else listenerRef = new WeakReference(listener);
	}

	/**
	 * The loading flag makes sure only one LoadTask is queued at a time. LoadTask clears the flag
	 * when it finishes, so another load can start after that.
	 */
	public synchronized boolean startLoad() {
		if (loading) return false;
		else {
			loading = true;
			DisplayProvider.EXECUTOR.execute(new LoadTask(this));
			return true;
		}
	}
	
	public void setCustomPath(String customPath) {
		this.customPath = customPath;
	}
	
	/**
	 * Marking the item loaded here makes a later LoadTask skip the network fetch.
	 */
	@Override
	public void parseItem(String xml) {
		super.parseItem(xml);
		loaded = true;
	}
	
	/**
	 * Only type 192 reads a path, taken from the third segment. With fewer segments, the exception
	 * is caught and localPath keeps its value.
	 */
	@Override
	public void parseChildIds(String childIds) {
		if (childIds != null) {
			String[] segs = childIds.split(",");
			try {
				if (getType() == 192) {
					localPath = segs[2];
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// too few segments: keep the current path
			}
		}
	}
	
	@Override
	public void sanitize(String xml) {
		super.unescapeXml(xml);
	}
	
	/**
	 * Only types 64 and 80 produce a task. All other types return null.
	 */
	@Override
	public DownloadTask createDownloadTask() {
		int type = getType();
		String code = getCode();
		DownloadTask task = null;
		if (type == 64)
			task = new DownloadTask(code, localPath, buildDownloadUrl(), 4);
		else if (type == 80)
			task = new DownloadTask(code, localPath, buildDownloadUrl(), 3);
		return task;
	}

	// Names other callers use for the members above.

	/** The record's name (MediaItem.parseItem). */
	public String getTitle() {
		return getName();
	}

	/** The card's icon: the same image the card shows (getPathOrDefault(false)). */
	public String getIconUrl() {
		return getPathOrDefault(false);
	}

	/** A topic card's resource code is the topic id. */
	public String getTopicId() {
		return getCode();
	}

	public void setResourceId(String resourceId) {
		setCode(resourceId);
	}

	/** The clip's length in seconds: the span between its start and end times (ms). */
	public long getDuration() {
		return (getEndTime() - getStartTime()) / 1000;
	}
}
