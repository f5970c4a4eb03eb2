/*
 * Draws a bitmap, supplied earlier through setBitmap, unscaled with its top-left at the start
 * corner.
 */
package com.dorvetra.paint.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvetra.paint.base.shape.ShapeSource;

public class ImageShape extends BaseShape {
	Bitmap bitmap;

	public ImageShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		super.setBitmap(bitmap);
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		// The bitmap field is only set by setBitmap, so that must be called before the first draw.
		canvas.drawBitmap(bitmap, startX, startY, paint);
	}

	@Override
	public String toString() {
		return " line";
	}
}
