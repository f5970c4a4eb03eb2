package cn.reader.core;

import cn.reader.core.chapter.AudioItem;
import cn.talrolor.BookConfig;

/**
 * A book as sleep mode sees it: its settings (background, sleep audio and music ids) and its
 * chapters.
 */
public class Book {
	private final BookConfig info;
	private final AudioItem[] chapters;

	public Book(BookConfig info, AudioItem[] chapters) {
		this.info = info;
		this.chapters = chapters;
	}

	public BookConfig getInfo() {
		return this.info;
	}

	public AudioItem[] getChapters() {
		return this.chapters;
	}

	public int getChapterCount() {
		return this.chapters.length;
	}
}
