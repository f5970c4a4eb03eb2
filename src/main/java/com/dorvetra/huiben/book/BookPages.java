/*
 * Picture book record built on MediaItem: sanitize splits the unescaped content on backquotes into
 * three fields per page, filling page start times, image URLs and page texts in step, and
 * parseChildIds reads the first comma-separated value into selectedIndex, which
 * HuibenReadingActivity applies as the screen orientation.
 */
package com.dorvetra.huiben.book;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.model.MediaItem;
import com.dorvetra.service.download.DownloadTask;

import java.util.ArrayList;

public class BookPages extends MediaItem {

	private static final long serialVersionUID = 2869583265291712464L;

	public BookPages(int type) {
		super(type);
	}

	private int selectedIndex = 0;// 选中方向
	private ArrayList imageUrls = new ArrayList();
	/**
	 * pageIds, imageUrls and pageTexts always have the same length, one entry per parsed page.
	 */
	private ArrayList pageIds = new ArrayList();
	private ArrayList pageTexts = new ArrayList();

	public ArrayList getPageIds() {
		return pageIds;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public ArrayList getImageUrls() {
		return imageUrls;
	}

	public ArrayList getPageTexts() {
		return pageTexts;
	}

	public String getBookName() {
		return this.buildUserUrl();
	}

	/** The picture book's title: its name (MediaItem.parseItem). */
	public String getDisplayName() {
		return getName();
	}

	/** Who recommends the book: the record's status field, encoded as for PreviewBook.getBookKey. */
	public String getRecommender() {
		return CodecUtils.encode(getStatus());
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public DownloadTask createDownloadTask() {
		return null;
	}

	@Override
	public void parseChildIds(String urls) {
		if (urls != null) {
			String[] parts = urls.split(",");
			if (parts.length > 0) {
				setSelectedIndex(CodecUtils.parseInt(parts[0], selectedIndex));
			}
		}
	}

	@Override
	public void sanitize(String content) {
		content = super.unescapeXml(content);
		String[] parts = content.split("`");
		final int length = parts.length;
		// 每页三个字段：起始时间、图片名、文字
		final int pageCount = (length + 1) / 3;
		for (int i = 0; i < pageCount; i++) {
			if ((i * 3 + 1) < length) {
				pageIds.add(CodecUtils.parseInt(parts[i * 3], 0));
				// Each image name becomes a JPEG URL under imageBaseUrl's hb/zw/ path.
				imageUrls.add(new StringBuilder(imageBaseUrl).append("hb/").append("zw/").append(parts[i * 3 + 1]).append(".jpg").toString());
				if ((i * 3 + 2 < length)) {
					pageTexts.add(parts[i * 3 + 2]);
				} else {
					pageTexts.add("");
				}
			}
		}
	}

}
