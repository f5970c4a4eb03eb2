/*
 * Draws the source's path as is; the corner fields copied by super.draw go unused here.
 */
package com.dorvetra.paint.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvetra.paint.base.shape.ShapeSource;

public class CurveShape extends BaseShape {

	public CurveShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		canvas.drawPath(path, paint);
	}

	@Override
	public String toString() {
		return "curv";
	}
}
