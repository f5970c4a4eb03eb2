package cn.talrolor.core;

import java.util.Locale;

/**
 * One language of a book file: its locale, display name and the byte range of its content block.
 */
public class LanguageInfo {
	private final Locale locale;
	private final String name;
	private final int offset;
	private final int length;

	public LanguageInfo(Locale locale, String name, int offset, int length) {
		this.locale = locale;
		this.name = name;
		this.offset = offset;
		this.length = length;
	}

	public Locale getLocale() {
		return this.locale;
	}

	public String getName() {
		return this.name;
	}

	public int getOffset() {
		return this.offset;
	}

	public int getLength() {
		return this.length;
	}
}
