/*
 * A book with a fixed three-page preview whose image paths are built from imageBaseUrl and the
 * file name. A positive mode makes it purchasable, and a state passed to setCategory2 is kept as
 * both version and category.
 */
package com.dorvetra.dorvetra.model;

import cn.talrolor.common.data.CodecUtils;

public class PreviewBook extends Book {
	
	private static final long SERIAL_ID = 3884192219466439760L;
	
	private final static int PREVIEW_PAGE_COUNT = 3;
	
	public PreviewBook() {
		super();
	}
	
	public PreviewBook(int arg0) {
		super(arg0);
	}
	
	public int getPageCount2() {
		return PREVIEW_PAGE_COUNT;
	}
	
	public boolean isPurchasable() {
		return getMode() > 0;
	}
	
	/** The book's title: its name (MediaItem.parseItem). */
	public String getTitle() {
		return getName();
	}
	
	/** The today card (RecommendCardView) reads the state it writes here as the category. */
	@Override
	public void setCategory2(int state) {
		super.setCategory2(state);
		setCategory(convertType(state));
	}
	
	public String getBookKey() {
		return CodecUtils.encode(getStatus());
	}
	
	public String getPreviewImagePath(int pageIndex) {
		// Pages are 0-based but files 1-based: page 0 of file abc gives imageBaseUrl followed by
		// xb/yl/abc-1.jpg, and an index of 3 or more gives null.
		return pageIndex < PREVIEW_PAGE_COUNT ? new StringBuilder(imageBaseUrl).append
				("xb/").append("yl/").append
				(getFileName()).append("-").append
				(pageIndex + 1).append(".jpg").toString() : null;
	}
}
