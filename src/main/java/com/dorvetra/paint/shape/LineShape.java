/*
 * Draws a straight segment from the start corner to the end corner with the given paint.
 */
package com.dorvetra.paint.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvetra.paint.base.shape.ShapeSource;

public class LineShape extends BaseShape {

	public LineShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		canvas.drawLine(startX, startY, endX, endY, paint);
	}

	@Override
	public String toString() {
		return " line";
	}
}
