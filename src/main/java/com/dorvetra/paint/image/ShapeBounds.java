package com.dorvetra.paint.image;

/**
 * Drag rectangle of a shape: the point where the touch started and the point where it is now.
 */
public class ShapeBounds {

	public float startX;
	public float startY;
	public float endX;
	public float endY;
}
