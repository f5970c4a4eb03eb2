/*
 * Pairs a Rect with an integer index; the no-argument form leaves the rect null and the index 0.
 */
package cn.talrolor.common.data;

public class Placement {
	private Rect rect;
	private int index;

	public Placement() {
	}

	public Placement(Rect rect, int index) {
		this.rect = rect;
		this.index = index;
	}

	public Rect getRect() {
		return rect;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public int getIndex() {
		return index;
	}
}
