package cn.media.audio.data;

/**
 * One row of a book's audio list: the title shown for the page at the same position.
 */
public class AudioItem {
	private final String title;

	public AudioItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}
}
