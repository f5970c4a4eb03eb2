/*
 * Media item that takes an integer kind, TYPE_0 or TYPE_1, from the first field of its child-id
 * list. It does no sanitizing and creates no download task.
 */
package com.dorvetra.model;

import com.dorvetra.service.download.DownloadTask;

public class KindResource extends MediaItem {
	private static final long serialVersionUid = -5856712670492272415L;
	
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	
	private int kind = TYPE_0;
	
	public KindResource(int type) {
		super(type);
	}	

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	@Override
	public void parseChildIds(String childIds) {
		if (childIds != null) {
			String[] segments = childIds.split(",");
			// split(",") on "" yields one empty segment, but on "," it yields none, so the kind is
			// then left unchanged.
			if (segments.length > 0)
				setKind(cn.talrolor.common.data.CodecUtils.parseInt(segments[0], TYPE_0));
		}
	}

	@Override
	public void sanitize(String xml) {
		
	}

	/**
	 * Returns null, so no download task is made for this item.
	 */
	@Override
	public DownloadTask createDownloadTask() {
		return null;
	}
}
