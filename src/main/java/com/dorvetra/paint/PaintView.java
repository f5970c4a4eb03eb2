package com.dorvetra.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.paint.base.shape.PaintShape;
import com.dorvetra.paint.base.shape.ShapeSource;
import com.dorvetra.paint.image.ShapeBounds;
import com.dorvetra.paint.shape.CircleShape;
import com.dorvetra.paint.shape.CurveShape;
import com.dorvetra.paint.shape.ImageShape;
import com.dorvetra.paint.shape.LineShape;
import com.dorvetra.paint.shape.OvalShape;
import com.dorvetra.paint.shape.RectShape;
import com.dorvetra.paint.shape.SquareShape;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing canvas of the paint game. Each finger stroke becomes one shape of the chosen kind,
 * drawn with a copy of the paint chosen when the stroke began; undo moves the last stroke to the
 * redo list, clear drops all. The view is transparent, so the background picture under it shows
 * through, and the eraser clears strokes back to it.
 */
public class PaintView extends View {

	public static final int SHAPE_CURVE = 0;
	public static final int SHAPE_LINE = 1;
	public static final int SHAPE_RECT = 2;
	public static final int SHAPE_SQUARE = 3;
	public static final int SHAPE_OVAL = 4;
	public static final int SHAPE_CIRCLE = 5;
	public static final int SHAPE_IMAGE = 6;
	public static final int SHAPE_COUNT = 7;

	/** One drawn stroke: the source its shape reads bounds and path from, and its paint. */
	static class Stroke implements ShapeSource {
		final ShapeBounds bounds = new ShapeBounds();
		final Path path = new Path();
		final Paint paint;
		PaintShape shape;

		Stroke(Paint paint) {
			this.paint = paint;
		}

		@Override
		public ShapeBounds getBounds() {
			return bounds;
		}

		@Override
		public Path getPath() {
			return path;
		}
	}

	private final List<Stroke> strokes = new ArrayList<Stroke>();
	private final List<Stroke> undone = new ArrayList<Stroke>();
	private Stroke current;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private int shapeType = SHAPE_CURVE;
	private Bitmap stamp;
	private Runnable changeListener;

	public PaintView(Context context) {
		super(context);
		init();
	}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(0xff000000);
		paint.setStrokeWidth(6);
	}

	/** Builds the shape class for one of the SHAPE_ kinds over the given source. */
	static PaintShape createShape(int type, ShapeSource source, Bitmap stamp) {
		PaintShape shape;
		switch (type) {
		case SHAPE_LINE:
			shape = new LineShape(source);
			break;
		case SHAPE_RECT:
			shape = new RectShape(source);
			break;
		case SHAPE_SQUARE:
			shape = new SquareShape(source);
			break;
		case SHAPE_OVAL:
			shape = new OvalShape(source);
			break;
		case SHAPE_CIRCLE:
			shape = new CircleShape(source);
			break;
		case SHAPE_IMAGE:
			shape = new ImageShape(source);
			shape.setBitmap(stamp);
			break;
		default:
			shape = new CurveShape(source);
			break;
		}
		return shape;
	}

	public void setShapeType(int type) {
		shapeType = type;
	}

	public int getShapeType() {
		return shapeType;
	}

	/** The picture the image shape stamps. */
	public void setStamp(Bitmap bitmap) {
		stamp = bitmap;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public int getColor() {
		return paint.getColor();
	}

	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
	}

	/** Alpha 0..255 of the pen; the colour's own alpha is replaced. */
	public void setPenAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	/** The eraser clears pixels of earlier strokes instead of painting. */
	public void setEraser(boolean eraser) {
		paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
	}

	/** Called after each change of the stroke lists (finished stroke, undo, redo, clear). */
	public void setChangeListener(Runnable listener) {
		changeListener = listener;
	}

	public int getStrokeCount() {
		return strokes.size();
	}

	public boolean canUndo() {
		return !strokes.isEmpty();
	}

	public boolean canRedo() {
		return !undone.isEmpty();
	}

	public boolean undo() {
		if (strokes.isEmpty()) {
			return false;
		}
		undone.add(strokes.remove(strokes.size() - 1));
		changed();
		return true;
	}

	public boolean redo() {
		if (undone.isEmpty()) {
			return false;
		}
		strokes.add(undone.remove(undone.size() - 1));
		changed();
		return true;
	}

	public void clear() {
		strokes.clear();
		undone.clear();
		current = null;
		changed();
	}

	private void changed() {
		invalidate();
		if (changeListener != null) {
			changeListener.run();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (shapeType == SHAPE_IMAGE && stamp == null) {
				return false;
			}
			current = new Stroke(new Paint(paint));
			current.bounds.startX = current.bounds.endX = x;
			current.bounds.startY = current.bounds.endY = y;
			current.path.moveTo(x, y);
			current.shape = createShape(shapeType, current, stamp);
			break;
		case MotionEvent.ACTION_MOVE:
			if (current == null) {
				return false;
			}
			current.path.quadTo(current.bounds.endX, current.bounds.endY,
					(x + current.bounds.endX) / 2, (y + current.bounds.endY) / 2);
			current.bounds.endX = x;
			current.bounds.endY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (current == null) {
				return false;
			}
			current.path.lineTo(x, y);
			current.bounds.endX = x;
			current.bounds.endY = y;
			strokes.add(current);
			undone.clear();
			current = null;
			changed();
			return true;
		case MotionEvent.ACTION_CANCEL:
			current = null;
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/** Draws the strokes (and the one in progress) in a layer of their own. */
	public void drawStrokes(Canvas canvas) {
		int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
		for (Stroke stroke : strokes) {
			stroke.shape.draw(canvas, stroke.paint);
		}
		if (current != null) {
			current.shape.draw(canvas, current.paint);
		}
		canvas.restoreToCount(layer);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawStrokes(canvas);
	}
}
