/*
 * Draws the rectangle whose opposite corners are the start and end points.
 */
package com.dorvetra.paint.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvetra.paint.base.shape.ShapeSource;

public class RectShape extends BaseShape {

	public RectShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		canvas.drawRect(startX, startY, endX, endY, paint);
	}

	@Override
	public String toString() {
		return "rectangle";
	}
}
