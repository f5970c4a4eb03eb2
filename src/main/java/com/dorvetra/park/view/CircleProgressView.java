/*
 * Draws a circular progress ring with a centred percentage label and moves it in two stages.
 * fillThenAnimateTo stores a target and runs an accelerating CircleAnimation from the current
 * percent up to 100. When that ends, onAnimationEnd starts a decelerating one from 100 to the
 * target. The view listens to its own animation, and the animation's type field picks the
 * duration, the interpolator and what happens at the end. Each draw reports the shown percent to
 * the optional ProgressCallback, and the end of the second stage reports completion.
 */
package com.dorvetra.park.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.dorvetra.park.common.HardwareAccel;

public class CircleProgressView extends View implements Animation.AnimationListener {
	public static final int ANIM_NONE = 0;
	public static final int ANIM_ACCELERATE = 1;
	public static final int ANIM_DECELERATE = 2;

	/**
	 * Durations are in milliseconds and are picked by playAnimation from the animation's type;
	 * NO_DURATION applies the end value at once.
	 */
	public static final long NO_DURATION = 0;
	public static final long ANIMATION_DURATION = 1000;
	
	/**
	 * Package-private so CircleAnimation can read it as the starting point of a newly built
	 * animation; onDraw renders this value both as the arc and as the label.
	 */
	int percent = 0;
	/**
	 * Final value for the decelerating second stage. fillThenAnimateTo writes it, and
	 * onAnimationEnd and onAnimationStart read it.
	 */
	private int targetPercent = 100;
	
	private ProgressCallback callback;
	private PaintFlagsDrawFilter drawFilter;
	private RectF arcBounds;
	private Paint paint;
	private int width;
	private int height;
	private float arcWidth;
	private float textSize = 0;
	private int textColor = 0xFF000000;

	private int bgColor;
	private int progressColor;
	private CircleAnimation animation;

	public CircleProgressView(Context context, float arcWidth, float textSize, int textColor, int bgColor, int progressColor) {
		super(context);
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		this.arcWidth = arcWidth;
		this.textSize = textSize;
		this.bgColor = bgColor;
		this.progressColor = progressColor;
		this.textColor = textColor;
		arcBounds = new RectF();

		animation = new CircleAnimation(this);
	}

	/**
	 * Configures the current animation from its type, then aims it at the present percent. Callers
	 * set percent first, so that value becomes the end point, while the start is whatever the
	 * animation held when it was built.
	 */
	private void playAnimation() {
		if (animation != null) {
			if (animation.type == ANIM_NONE) {
				animation.setDuration(NO_DURATION);
			} else if (animation.type == ANIM_ACCELERATE) {
				animation.setDuration(ANIMATION_DURATION);
				animation.setInterpolator(new AccelerateInterpolator());
			} else if (animation.type == ANIM_DECELERATE) {
				animation.setDuration(ANIMATION_DURATION);
				animation.setInterpolator(new DecelerateInterpolator());
			}
			animation.setTargetPercent(percent);
			animation.setAnimationListener(this);
			startAnimation(animation);
		}
	}
	
	/**
	 * Subtracts half a pixel, divides by the system density and truncates, mirroring the sign for
	 * negatives. For example, 320 at density 2.0 gives 159, and -320 gives -159.
	 */
	public static int pxToDp(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return px < 0 ? -(int) ((-px - 0.5f) / density) : (int) ((px - 0.5f)
                / density);
    }

	public void setPercentInstant(int p) { // 直接跳到某个百分比
		if (animation != null) {
			if (animation.type != ANIM_NONE) {
				clearAnimation();
			}
		}
		// A fresh NONE-type animation with equal start and end is started without a listener, so
		// neither callback stage runs for this jump.
		animation = new CircleAnimation(this);
		animation.type = ANIM_NONE;
		animation.setInstantPercent(p);
		startAnimation(animation);
	}

	@Override
	public void onAnimationEnd(Animation a) {
		CircleAnimation anim = (CircleAnimation) a;
		switch(anim.type) {
		case ANIM_ACCELERATE:
			if (animation != null) clearAnimation();
			// The new animation is built before setPercent so that its start captures 100, where
			// the first stage ended; the second stage then runs from 100 to targetPercent.
			animation = new CircleAnimation(this);
			animation.type = ANIM_DECELERATE;
			setPercent(targetPercent);
			playAnimation();
			break;
			
		case ANIM_DECELERATE:
			// Completion is reported after the second stage only; the first stage's end just
			// chains into it.
			if (callback != null) {
				callback.onAnimationEnd();
			}
			break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation a) {
		CircleAnimation anim = (CircleAnimation) a;
		switch(anim.type) {
		// Start is reported for the first stage only, with the current percent and the final
		// target.
		case ANIM_ACCELERATE:
			if (callback != null) {
				callback.onAnimationStart(percent, targetPercent);
			}
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		HardwareAccel.setHardwareLayer(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		HardwareAccel.resetLayerType(this);
	}

	public void fillThenAnimateTo(int target) {
		// Stored before anything starts, because onAnimationEnd reads it when the first stage
		// finishes.
		targetPercent = target;
		
		if (animation != null) {
			if (animation.type != ANIM_ACCELERATE) {
				clearAnimation();
			}
		}
		animation = new CircleAnimation(this);
		animation.type = ANIM_ACCELERATE;
		// Setting 100 first makes playAnimation target 100, so the first stage runs from the
		// percent held at construction up to full.
		setPercent(100);
		playAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(drawFilter);
		// The layer covers a width-by-width square that matches the ring's bounds; restoreToCount
		// at the end pops it.
		int saveCount = canvas.saveLayer(0, 0, width, width, null, Canvas.ALL_SAVE_FLAG);
		
		// Subtracting half the stroke keeps the ring inside the view. For example, width 200 with
		// arcWidth 20 gives radius 90, so the stroke spans 80 to 100 from the centre.
		int radius = (int) (width / 2 - arcWidth / 2);
		paint.setColor(bgColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeWidth(arcWidth);
		canvas.drawCircle(width / 2, width / 2, radius, paint);
		
		arcBounds.left = width / 2 - radius;
		arcBounds.top = width / 2 - radius;;
		arcBounds.right = width / 2 + radius;
		arcBounds.bottom = width / 2 + radius;
		paint.setColor(progressColor);
		// The arc starts at -90 degrees, the top, and sweeps clockwise in proportion: 25 percent
		// sweeps 90 degrees. The float divisor keeps the fraction.
		canvas.drawArc(arcBounds, -90, percent * 360 / 100f, false, paint);
		
		if (callback != null) {
			// Runs on every draw, so the callback sees each animated value as it is rendered.
			callback.onProgress(percent);
		}
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		// Stroke width is reset to 0 so the label is not drawn with the ring's thick stroke.
		paint.setStrokeWidth(0);
		paint.setTypeface(Typeface.DEFAULT);

		String per = percent + "%";
		float textWidth = paint.measureText(per);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float baseX = (width - textWidth) / 2;
		// Ascent is negative, so subtracting both ascent and descent centres the text vertically
		// about height / 2, while the ring uses width.
		float baseY = (height - fontMetrics.descent - fontMetrics.ascent) / 2;
		canvas.drawText(per, baseX, baseY, paint);

		canvas.restoreToCount(saveCount);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		// Only an exact width is honoured, and in that case the height is taken from its own spec
		// as given; otherwise the fallback sizes come from pxToDp.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
			height = heightSize;
		} else {
			width = pxToDp(320);
			height = pxToDp(480);
		}
		setMeasuredDimension(width, height);
	}

	public void setCallback(ProgressCallback callback) {
		this.callback = callback;
	}
	
	public void setCircleArcRound(int arc) {
		arcWidth = arc;
	}
	
	public void setCircleBgColor(int bg) {
		bgColor = bg;
	}
	
	public void setCircleProgressColor(int progress) {
		progressColor = progress;
	}
	
	public void setPercent(int p) {
		percent = p;
		invalidate();
	}
}
