/*
 * Mutable integer position; the no-argument constructor places it at 0,0.
 */
package cn.talrolor.common.data;

public class Point {

	public int left;
	public int top;

	public Point() {
		left = 0;
		top = 0;
	}

	public Point(int posX, int posY) {
		this.left = posX;
		this.top = posY;
	}
}
