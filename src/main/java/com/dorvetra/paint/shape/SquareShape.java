/*
 * Draws a square anchored at the start corner, extending toward the end corner, with side equal to
 * the shorter of the horizontal and vertical distances.
 */
package com.dorvetra.paint.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvetra.paint.base.shape.ShapeSource;

public class SquareShape extends BaseShape {

	public SquareShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);

		if ((endY > startY && endX > startX) || (endY < startY && endX < startX)) {
			if (Math.abs(endX - startX) > Math.abs(endY - startY)) {
				canvas.drawRect(startX, startY, startX + endY - startY, endY, paint);
			} else {
				canvas.drawRect(startX, startY, endX, startY + endX - startX, paint);
			}
		} else {
			// With opposite-sign deltas the shorter one is negated for the other axis; e.g. start
			// (0,0), end (10,-4) draws (0,0,4,-4), a 4x4 square up and right.
			if (Math.abs(endX - startX) > Math.abs(endY - startY)) {
				canvas.drawRect(startX, startY, startX + startY - endY, endY, paint);
			} else {
				canvas.drawRect(startX, startY, endX, startY + startX - endX, paint);
			}
		}
	}

	@Override
	public String toString() {
		return "Square";
	}

}
