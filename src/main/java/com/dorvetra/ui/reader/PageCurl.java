package com.dorvetra.ui.reader;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The page-curl turn: draws itself on the host view's overlay while it runs. The old page
 * (before) folds over along a vertical line that runs across the screen, uncovering the new page
 * (after); the folded part shows the old page's back, mirrored and paled, with a shadow at the
 * fold. Direction 0 (next) folds from the right edge to the left, 1 (previous) the other way.
 */
class PageCurl extends Drawable implements ValueAnimator.AnimatorUpdateListener {
	private final View host;
	private final int width;
	private final int height;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint backPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint shadowPaint = new Paint();
	private Bitmap before;
	private Bitmap after;
	private int direction = 0;
	private float progress = 0f;
	private boolean running = false;
	private ValueAnimator animator;

	PageCurl(View host, int width, int height) {
		this.host = host;
		this.width = width;
		this.height = height;
		setBounds(0, 0, width, height);
		backPaint.setAlpha(170);
	}

	void setDirection(int direction) {
		this.direction = direction;
	}

	void setBitmaps(Bitmap before, Bitmap after) {
		this.before = before;
		this.after = after;
	}

	/**
	 * Puts the curl on the host's overlay at its start position.
	 */
	void start() {
		progress = 0f;
		if (!running) {
			host.getOverlay().add(this);
			running = true;
		}
		invalidateSelf();
	}

	/**
	 * Runs the fold across the screen in the given time (ms).
	 */
	void animate(int duration) {
		if (animator != null)
			animator.cancel();
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(this);
		animator.start();
	}

	/**
	 * Takes the curl off the overlay and frees its pictures.
	 */
	void stop() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (running) {
			host.getOverlay().remove(this);
			running = false;
		}
		if (before != null)
			before.recycle();
		if (after != null)
			after.recycle();
		before = null;
		after = null;
	}

	boolean isRunning() {
		return running;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		progress = (Float) animation.getAnimatedValue();
		invalidateSelf();
		host.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// fold: x of the fold line; the old page keeps [0, fold] (next) or [fold, width] (prev).
		boolean next = direction == 0;
		float fold = next ? width * (1f - progress) : width * progress;
		float flap = next ? width - fold : fold;
		canvas.save();
		if (next)
			canvas.clipRect(fold, 0, width, height);
		else
			canvas.clipRect(0, 0, fold, height);
		if (after != null && !after.isRecycled())
			canvas.drawBitmap(after, null, getBounds(), paint);
		canvas.restore();
		canvas.save();
		if (next)
			canvas.clipRect(0, 0, fold, height);
		else
			canvas.clipRect(fold, 0, width, height);
		if (before != null && !before.isRecycled())
			canvas.drawBitmap(before, 0, 0, paint);
		canvas.restore();
		// The folded-over part: the old page mirrored about the fold line.
		float flapLeft = next ? fold - flap : fold;
		float flapRight = next ? fold : fold + flap;
		canvas.save();
		canvas.clipRect(Math.max(flapLeft, 0), 0, Math.min(flapRight, width), height);
		if (before != null && !before.isRecycled()) {
			Matrix m = new Matrix();
			m.setScale(-1, 1);
			m.postTranslate(2 * fold, 0);
			canvas.drawBitmap(before, m, backPaint);
		}
		float shadowFrom = next ? fold : fold;
		float shadowTo = next ? fold - Math.min(flap, 40) : fold + Math.min(flap, 40);
		shadowPaint.setShader(new LinearGradient(shadowFrom, 0, shadowTo, 0, 0x66000000, 0x00000000,
				Shader.TileMode.CLAMP));
		canvas.drawRect(Math.min(shadowFrom, shadowTo), 0, Math.max(shadowFrom, shadowTo), height, shadowPaint);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
