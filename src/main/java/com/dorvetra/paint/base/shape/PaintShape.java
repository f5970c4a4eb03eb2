package com.dorvetra.paint.base.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A shape the paint game can draw onto its canvas with the current paint.
 */
public interface PaintShape {

	void draw(Canvas canvas, Paint paint);

	void setBitmap(Bitmap bitmap);
}
