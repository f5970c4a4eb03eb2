/*
 * Draws the oval inscribed in the rectangle spanned by the start and end corners.
 */
package com.dorvetra.paint.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dorvetra.paint.base.shape.ShapeSource;

public class OvalShape extends BaseShape {
	/**
	 * Reused on every draw so no rectangle is allocated per call.
	 */
	RectF bounds2 = new RectF();

	public OvalShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		bounds2.set(startX,startY, endX, endY);
		canvas.drawOval(bounds2, paint);

	}

	@Override
	public String toString() {
		return " oval";
	}
}
