/*
 * Mutable set of four edge margins, all of them starting at 0 unless a constructor sets them.
 */
package cn.talrolor.common.data;

public class Margins {
	private int left;
	private int top = 0;
	private int right = 0;
	private int bottom;

	public Margins() {
	}

	/**
	 * Two-value form for left and bottom only; top and right stay 0, so Margins(8, 4) means left 8
	 * and bottom 4.
	 */
	public Margins(int left, int bottom) {
		this.left = left;
		this.bottom = bottom;
	}

	public Margins(int left, int top, int right, int bottom) {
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
