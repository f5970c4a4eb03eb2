/*
 * Holds the metadata read from one .orf file as a plain value object: title, author, description,
 * timestamp, preview path, locales, language names, header flags and the content stream.
 * OrfReader.loadOrfInfo creates it, fills it through the setters and returns it. The getters and
 * the two summary methods then turn dates and language lists into text. The setters assign
 * references directly, so arrays and the stream are kept exactly as given.
 */
package cn.talrolor.orf;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class OrfInfo {
	private String name;
	private String author;
	private String camera;
	private long timestamp;
	private int orientation;
	private String previewPath;
	private Locale locale;
	private Locale[] locales = null;
	private int localeCount;
	/**
	 * The parser's content stream is passed in by loadOrfInfo; this class never reads or closes
	 * it.
	 */
	private InputStream stream;
	/**
	 * Bit set copied from the file header by loadOrfInfo. The FLAG_ constants below are single
	 * bits, so they combine with |; for example, FLAG_CAMERA | FLAG_DATE = 3.
	 */
	private int flags;
	public static final int FLAG_NONE = 0;
	public static final int FLAG_CAMERA = 1;
	public static final int FLAG_DATE = 2;
	public static final int FLAG_LOCALE = 4;
	public static final int FLAG_SIZE = 8;
	public static final int FLAG_PREVIEW = 16;
	public static final int FLAG_ALL_ICONS = 32;
	private String[] languageNames;

	public int getFlags() {
		return this.flags;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setLocales(Locale[] locales) {
		this.locales = locales;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLanguageNames(String[] languageNames) {
		this.languageNames = languageNames;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getOrientation() {
		return this.orientation;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getName() {
		return this.name;
	}

	public void setCamera(String camera) {
		this.camera = camera;
	}

	public void setLocaleCount(int localeCount) {
		this.localeCount = localeCount;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}

	public String getCamera() {
		return this.camera;
	}

	public Locale getLocale() {
		return this.locale;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	/**
	 * Treats timestamp as milliseconds since the epoch, because DateFormat formats a Number that
	 * way. It prints a four-digit year, two-digit month and two-digit day with the Chinese year,
	 * month and day characters, using the default time zone.
	 */
	public String getFormattedDate() {
		Locale dateLocale = Locale.CHINA;
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日", dateLocale);
		return dateFormat.format(Long.valueOf(this.timestamp));
	}

	public InputStream getStream() {
		return this.stream;
	}

	public String getPreviewPath() {
		return this.previewPath;
	}

	public Locale[] getLocales() {
		return this.locales;
	}

	/**
	 * Joins each locale as language_country, separated by commas, then drops the trailing comma. A
	 * locale with no country keeps the underscore, so {ENGLISH, SIMPLIFIED_CHINESE} gives
	 * "en_,zh_CN". Returns "none" when locales is null or empty.
	 */
	public String getLocaleSummary() {
		String summary;
		if ((this.locales != null) && (this.locales.length != 0)) {
			StringBuilder builder = new StringBuilder();
			Locale[] localeArray = this.locales;
			int count = localeArray.length;
			for (int j = 0; j < count; j++) {
				Locale entry = localeArray[j];
				builder.append(entry.getLanguage())
						.append('_').append(entry.getCountry())
						.append(',');
			}
			// Removes the comma after the last entry; the non-empty check above ensures there is
			// one.
			builder.delete(builder.length() - 1,
					builder.length());
			summary = builder.toString();
		} else {
			summary = "none";
		}
		return summary;
	}

	public String[] getLanguageNames() {
		return this.languageNames;
	}

	/**
	 * Joins the plain names the same way as getLocaleSummary, so {"a","b"} gives "a,b". It returns
	 * an empty string instead of "none" when there are no names.
	 */
	public String getLanguageSummary() {
		String summary;
		if ((this.languageNames != null) && (this.languageNames.length != 0)) {
			StringBuilder builder = new StringBuilder();
			String[] names = this.languageNames;
			int count = names.length;
			for (int j = 0; j < count; j++) {
				String languageName = names[j];
				builder.append(languageName).append(',');
			}
			builder.delete(builder.length() - 1,
					builder.length());
			summary = builder.toString();
		} else {
			summary = "";
		}
		return summary;
	}

	public int getLocaleCount() {
		return this.localeCount;
	}
}
