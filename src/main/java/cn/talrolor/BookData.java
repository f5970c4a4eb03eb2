package cn.talrolor;

import cn.talrolor.page.AudioItem;

/**
 * The content of one language of a book file: its settings, the reading pages, the front and
 * back cover pages, the audio list and the sleep-mode chapters.
 */
public class BookData {
	private final BookConfig config;
	private final AudioItem[] covers;
	private final AudioItem[] pages;
	private final AudioItem[] backCovers;
	private final cn.media.audio.data.AudioItem[] audioItems;
	private final cn.reader.core.chapter.AudioItem[] chapters;

	public BookData(BookConfig config, AudioItem[] covers, AudioItem[] pages,
			AudioItem[] backCovers, cn.media.audio.data.AudioItem[] audioItems,
			cn.reader.core.chapter.AudioItem[] chapters) {
		this.config = config;
		this.covers = covers;
		this.pages = pages;
		this.backCovers = backCovers;
		this.audioItems = audioItems;
		this.chapters = chapters;
	}

	public BookConfig getConfig() {
		return this.config;
	}

	/**
	 * The play mode lives in the same settings block as the rest of the config.
	 */
	public BookConfig getPlaySetting() {
		return this.config;
	}

	public AudioItem getPage(int index) {
		return this.pages[index];
	}

	public int getPageCount() {
		return this.pages.length;
	}

	public AudioItem[] getCovers() {
		return this.covers;
	}

	public AudioItem[] getBackCovers() {
		return this.backCovers;
	}

	public cn.media.audio.data.AudioItem[] getAudioItems() {
		return this.audioItems;
	}

	public cn.reader.core.chapter.AudioItem[] getChapters() {
		return this.chapters;
	}
}
