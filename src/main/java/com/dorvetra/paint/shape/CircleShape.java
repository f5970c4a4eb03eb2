/*
 * Draws a circle whose diameter is the segment from the start corner to the end corner.
 */
package com.dorvetra.paint.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvetra.paint.base.shape.ShapeSource;

public class CircleShape extends BaseShape {

	public CircleShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (canvas == null || paint == null) {
			return;
		}
		super.draw(canvas, paint);
		float cx = (this.startX + this.endX) / 2;
		float cy = (this.startY + this.endY) / 2;
		// Example: start (0,0) and end (6,8) give center (3,4) and distance 10, halved to radius
		// 5.
		float radius = (float) Math.sqrt(Math.pow(this.startX - this.endX, 2) + Math.pow(this.startY - this.endY, 2));
		radius /= 2;
		canvas.drawCircle(cx, cy, radius, paint);

	}

	@Override
	public String toString() {
		return " circle";
	}
}
