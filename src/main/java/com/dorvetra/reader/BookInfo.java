package com.dorvetra.reader;

import cn.media.audio.data.AudioItem;
import cn.talrolor.BookConfig;
import cn.talrolor.BookData;

/**
 * What the reader screen asks of the open book: its completion status, audio list and the
 * reading and page settings (both kept in the book's config block).
 */
public class BookInfo {
	private final BookData data;

	BookInfo(BookData data) {
		this.data = data;
	}

	public int getCompletedStatus() {
		return data.getConfig().getCompletedStatus();
	}

	public AudioItem[] getAudioItems() {
		return data.getAudioItems();
	}

	public BookConfig getReadConfig() {
		return data.getConfig();
	}

	public BookConfig getPageConfig() {
		return data.getConfig();
	}
}
