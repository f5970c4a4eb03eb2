/*
 * Shared base for the shapes: each draw reads the current bounds and path from the source and
 * copies the corners into the start/end fields, so subclasses call super.draw before rendering.
 */
package com.dorvetra.paint.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.dorvetra.paint.base.shape.PaintShape;
import com.dorvetra.paint.base.shape.ShapeSource;
import com.dorvetra.paint.image.ShapeBounds;

public class BaseShape implements PaintShape {

	protected ShapeSource source = null;
	protected float startX = 0;
	protected float startY = 0;
	protected float endX = 0;
	protected float endY = 0;
	Path path;// 保存path路径的图像
	protected ShapeBounds bounds;

	/**
	 * The assert only runs with assertions enabled; otherwise a null source fails at the first
	 * draw.
	 */
	BaseShape(ShapeSource source) {
		assert (source != null);
		this.source = source;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		this.bounds = source.getBounds();
		this.path = source.getPath();
		startX = bounds.startX;
		startY = bounds.startY;
		endX = bounds.endX;
		endY = bounds.endY;
	}

	@Override
	public void setBitmap(Bitmap bitmap) {

	}

}
