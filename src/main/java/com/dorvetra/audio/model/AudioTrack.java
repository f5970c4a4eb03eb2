package com.dorvetra.audio.model;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.common.MediaPaths;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.ResourceTypes;

import java.io.File;
import java.io.Serializable;

public class AudioTrack extends MediaItem implements Serializable {

	private static final long serialVersionUID = -5389302127283826105L;
	
	private String title;
	
	private String path;
	
	private int code;
	
	private String coverUrl2;
	
	private long timestamp;
	
	private long size2;
	
	private String altUrl;
	
	/** Play length in ms, as the item record gives it. */
	private long duration;
	
	public AudioTrack(int type) {
		super(type);
	}
	
	/**
	 * A task state of 4 gives type 64 and any other state gives 80. The task url becomes the code
	 * and the task name becomes url.
	 */
	public AudioTrack(DownloadTask item) {
		super(typeToCode(item.getState()));
		setCode(item.getUrl());
		setUrl(item.getName());
	}
	
	/**
	 * trackTitle is stored through setUrl (the rows show it) and as the title (the player's title
	 * bar). timestamp goes to setDownloaded, not the timestamp field.
	 */
	public AudioTrack(int type, String trackId, String trackTitle, String path, long timestamp) {
		super(type);
		setCode(trackId);
		this.path = path;
		setUrl(trackTitle);
		this.title = trackTitle;
		setDownloaded(timestamp);
	}
	
	private static int typeToCode(int state) {
		return state == 4? 64:80;
	}

	/** The track's id: its code. */
	public String getId() {
		return getCode();
	}

	/** The category (64 songs, 80 stories) of the track's type. */
	public int getCategoryId() {
		return ResourceTypes.categoryOf(getType());
	}

	/** The recommend count line (same text as getName2). */
	public String getRecommendText() {
		return getName2();
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public int getCode2() {
		return code;
	}
	
	public void setCodeFromType(int type) {
		setVersion(convertType(type));
	}
	
	public void setSize2(long size) {
		this.size2 = size;
	}

	/**
	 * Prefers an existing local file at cdAudioUrl + code + ".mp4". If that file is absent, falls
	 * back to super's URL.
	 */
	@Override
	public String buildResourceUrl() {
		String filepath = new StringBuilder(MediaPaths.cdAudioUrl).append(getCode()).append(".mp4").toString();
		File resfileItem = new File(filepath);
		if (!resfileItem.exists())
			filepath = super.buildResourceUrl();
		return filepath;
	}

	public String getPath() {
		return path;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverUrl2() {
		return coverUrl2;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setCoverUrl2(String coverUrl2) {
		this.coverUrl2 = coverUrl2;
	}

	/**
	 * Only fills a null value, so a value already assigned by the group is kept.
	 */
	public void setCoverUrlIfAbsent(String url) {
		if (this.coverUrl2 == null)
			this.coverUrl2 = url;
	}

	public long getSize2() {
		return size2;
	}

	public void setPathIfAbsent(String path) {
		if (this.path == null)
			this.path = path;
	}

	public String getName2() {
		return CodecUtils.parsePoint(getStatus());
	}
	
	public void setAltUrl(String url) {
		this.altUrl = url;
	}
	
	/**
	 * altUrl wins when non-null; addChild sets it only under preset groups.
	 */
	public String getPlayUrl() {
		return (altUrl != null)? altUrl: coverUrl2;
	}
	
	@Override
	public DownloadTask createDownloadTask() {
		return new DownloadTask(getCode(), getUrl(), buildDownloadUrl(), resolveMode());
	}

	/**
	 * Only type 66 is parsed, and str must then be non-null. Field 0 is the retry count (0 if
	 * unparsable). The optional field 1 is the version, and extra fields are ignored.
	 */
	@Override
	public void parseChildIds(String str) {
		if (getType() != 66)
			return;
		String[] arr = str.split(",");
		setRetryCount(CodecUtils.parseIntOr(arr[0], 0));
		if (arr.length >= 2)
			setVersion(CodecUtils.parseIntOr(arr[1], 0));
	}
	
	/** A track from a record (a list, an album, the feed) takes the record's name as its title. */
	@Override
	public void parseItem(String itemInfo) {
		super.parseItem(itemInfo);
		setTitle(getName());
	}
	
	@Override
	public void sanitize(String v) {
		super.unescapeXml(v);
	}

}
