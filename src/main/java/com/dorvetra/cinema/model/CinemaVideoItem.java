/*
 * Media item variant whose constructor sets the 0x60 bits in the type and which keeps its own hash
 * string in a separate field.
 */
package com.dorvetra.cinema.model;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.model.MediaItem;
import com.dorvetra.service.download.DownloadTask;

public class CinemaVideoItem extends MediaItem {
	
	private static final long SERIAL_ID = -6591767596357700955L;
	
	public CinemaVideoItem(int type) {
		// For example, type 1 becomes 1 | 0x60 = 0x61.
		super(type | 0x60);
	}

	private String subtitle;

	@Override
	public String getHash() {
		return subtitle;
	}

	@Override
	public void parseChildIds(String arg) {
		// Splits at commas: "3,abc" sets retry count 3 and message abc, and with only one part
		// only the count is set, using the fallback 0 passed to parseInt.
		String[] s = arg.split(",");
		setRetryCount(CodecUtils.parseInt(s[0], 0));
		if (s.length >= 2)
			setMessage(s[1]);
	}

	@Override
	public void sanitize(String rootDir) {
		super.unescapeXml(rootDir);
	}

	@Override
	public DownloadTask createDownloadTask() {
		return null;
	}

	@Override
	public void setHash(String id) {
		subtitle = id;
	}
	
    @Override
    public String getStatusText() {
        return CodecUtils.format(getStatus());
    }
}
