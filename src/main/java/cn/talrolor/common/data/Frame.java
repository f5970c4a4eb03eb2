/*
 * Mutable record of four edge coordinates plus a Padding; with no constructor, the edges start at
 * 0 and the padding at null until setPadding is called, and the Padding is held by reference.
 */
package cn.talrolor.common.data;

public class Frame {
	private int left;
	private int top;
	private int right;
	private int bottom;
	private Padding padding;

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setPadding(Padding padding) {
		this.padding = padding;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public Padding getPadding() {
		return padding;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getRight() {
		return right;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public int getBottom() {
		return bottom;
	}
}
