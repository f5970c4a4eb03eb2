/*
 * Four edge insets exposed both as public fields and through getters and setters, which read and
 * write the same fields.
 */
package cn.talrolor.common.data;

public class Padding {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Padding() {
	}

	/**
	 * Uniform form: Padding(5) sets all four edges to 5.
	 */
	public Padding(int padding) {
		this.left = padding;
		this.top = padding;
		this.right = padding;
		this.bottom = padding;
	}

	public Padding(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;

	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}
}
