package cn.data.file.element;

/**
 * A sub-element of a record in a book file: a type and a value (for example a resource id the
 * element refers to).
 */
public class Entry {
	private final int type;
	private final int value;

	public Entry(int type, int value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return this.type;
	}

	public int getValue() {
		return this.value;
	}
}
