package cn.talrolor;

/**
 * Reading settings of one language of a book file, in file order (see OrfParser). Ids are
 * resource ids of the file; 0xFF in turnDelay and volumeLevel means "none".
 */
public class BookConfig {
	private final int pageType;
	private final int bookType;
	private final int category;
	private final int readMode;
	private final int turnStyle;
	private final int mode;
	private final int turnDelay;
	private final int musicId;
	private final int sleepAudioId;
	private final int backgroundId;
	private final boolean backCover;
	private final int screenMode;
	private final int volumeLevel;
	private final int completedStatus;

	public BookConfig(int pageType, int bookType, int category, int readMode, int turnStyle,
			int mode, int turnDelay, int musicId, int sleepAudioId, int backgroundId,
			boolean backCover, int screenMode, int volumeLevel, int completedStatus) {
		this.pageType = pageType;
		this.bookType = bookType;
		this.category = category;
		this.readMode = readMode;
		this.turnStyle = turnStyle;
		this.mode = mode;
		this.turnDelay = turnDelay;
		this.musicId = musicId;
		this.sleepAudioId = sleepAudioId;
		this.backgroundId = backgroundId;
		this.backCover = backCover;
		this.screenMode = screenMode;
		this.volumeLevel = volumeLevel;
		this.completedStatus = completedStatus;
	}

	/**
	 * Page layout of the whole book, 1 to 8; 4 and 7 show the audio list.
	 */
	public int getPageType() {
		return this.pageType;
	}

	/**
	 * 1 hides the settings button.
	 */
	public int getBookType() {
		return this.bookType;
	}

	public int getCategory() {
		return this.category;
	}

	/**
	 * 0 normal, 1 with the page-turn helper.
	 */
	public int getReadMode() {
		return this.readMode;
	}

	public int getTurnStyle() {
		return this.turnStyle;
	}

	/**
	 * Play mode: 1 keeps the number of the current DEFAULT page as the bookmark.
	 */
	public int getMode() {
		return this.mode;
	}

	/**
	 * Seconds a page stays before an automatic turn; 0xFF means no fixed delay.
	 */
	public int getTurnDelay() {
		return this.turnDelay;
	}

	public int getMusicId() {
		return this.musicId;
	}

	public int getSleepAudioId() {
		return this.sleepAudioId;
	}

	public int getBackgroundId() {
		return this.backgroundId;
	}

	public boolean hasBackCover() {
		return this.backCover;
	}

	public int getScreenMode() {
		return this.screenMode;
	}

	/**
	 * 0xFF means the book has no sound.
	 */
	public int getVolumeLevel() {
		return this.volumeLevel;
	}

	public int getCompletedStatus() {
		return this.completedStatus;
	}
}
