package cn.talrolor.core;

/**
 * One style entry of a book file header: a type with a title and a description. OrfReader lets
 * the first entry of type 1 replace the book's title and description.
 */
public class StyleEntry {
	private final int type;
	private final String title;
	private final String description;

	public StyleEntry(int type, String title, String description) {
		this.type = type;
		this.title = title;
		this.description = description;
	}

	public int getType() {
		return this.type;
	}

	public String getTitle() {
		return this.title;
	}

	public String getDescription() {
		return this.description;
	}
}
