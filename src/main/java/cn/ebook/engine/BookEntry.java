package cn.ebook.engine;

/**
 * The open book as the library lists it: its store code, title and channel, taken from the book
 * file's header.
 */
public class BookEntry {
	public final String id;
	public final String name;
	private final String channel;

	public BookEntry(String id, String name, String channel) {
		this.id = id;
		this.name = name;
		this.channel = channel;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getChannel() {
		return this.channel;
	}
}
