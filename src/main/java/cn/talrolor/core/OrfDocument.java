package cn.talrolor.core;

/**
 * The header part of a book file as read by OrfParser.open: header fields, metadata, screen
 * size, styles and languages. The pages are read separately (OrfParser.getBookData).
 */
public class OrfDocument {
	private final Header header;
	private final Metadata metadata;
	private final String author;
	private final long timestamp;
	private final Screen screen;
	private final StyleEntry[] styles;
	private final LanguageInfo[] languages;

	public OrfDocument(Header header, Metadata metadata, String author, long timestamp,
			Screen screen, StyleEntry[] styles, LanguageInfo[] languages) {
		this.header = header;
		this.metadata = metadata;
		this.author = author;
		this.timestamp = timestamp;
		this.screen = screen;
		this.styles = styles;
		this.languages = languages;
	}

	public Header getHeader() {
		return this.header;
	}

	public Metadata getMetadata() {
		return this.metadata;
	}

	public String getAuthor() {
		return this.author;
	}

	/**
	 * Milliseconds since the epoch.
	 */
	public long getTimestamp() {
		return this.timestamp;
	}

	public Screen getScreen() {
		return this.screen;
	}

	public StyleEntry[] getStyles() {
		return this.styles;
	}

	public LanguageInfo[] getLanguages() {
		return this.languages;
	}

	/**
	 * The display names of the languages, in file order.
	 */
	public String[] getLanguageNames() {
		String[] names = new String[this.languages.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = this.languages[i].getName();
		}
		return names;
	}

	public static class Header {
		private final float version;
		private final int flags;
		private final String previewPath;
		private final String sourcePath;

		public Header(float version, int flags, String previewPath, String sourcePath) {
			this.version = version;
			this.flags = flags;
			this.previewPath = previewPath;
			this.sourcePath = sourcePath;
		}

		public float getVersion() {
			return this.version;
		}

		/**
		 * OrfInfo FLAG_* bits.
		 */
		public int getFlags() {
			return this.flags;
		}

		public String getPreviewPath() {
			return this.previewPath;
		}

		public String getSourcePath() {
			return this.sourcePath;
		}
	}

	public static class Metadata {
		private final String code;
		private final String title;
		private final String description;
		private final String channel;

		public Metadata(String code, String title, String description, String channel) {
			this.code = code;
			this.title = title;
			this.description = description;
			this.channel = channel;
		}

		/**
		 * The book's code in the store, the same id the download and the shelf use.
		 */
		public String getCode() {
			return this.code;
		}

		public String getTitle() {
			return this.title;
		}

		public String getDescription() {
			return this.description;
		}

		public String getChannel() {
			return this.channel;
		}
	}

	public static class Screen {
		private final int width;
		private final int height;

		public Screen(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return this.width;
		}

		public int getHeight() {
			return this.height;
		}
	}
}
