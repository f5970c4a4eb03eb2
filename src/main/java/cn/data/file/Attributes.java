package cn.data.file;

/**
 * Text style of a record in a book file: colour 0xRRGGBB, size, bold, italic and alignment
 * (0 left, 1 centre, 2 right).
 */
public class Attributes {
	private final int color;
	private final int size;
	private final boolean bold;
	private final boolean italic;
	private final int align;

	public Attributes(int color, int size, boolean bold, boolean italic, int align) {
		this.color = color;
		this.size = size;
		this.bold = bold;
		this.italic = italic;
		this.align = align;
	}

	public int getColor() {
		return this.color;
	}

	public int getSize() {
		return this.size;
	}

	public boolean isBold() {
		return this.bold;
	}

	public boolean isItalic() {
		return this.italic;
	}

	public int getAlign() {
		return this.align;
	}
}
