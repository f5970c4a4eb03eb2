/*
 * Draws a horizontal rounded bar whose filled width follows percent, and animates it with a
 * BarAnimation whose type picks the duration and interpolator. fillThenSetPercent runs a first
 * stage up to 100 and attaches a PercentEndListener. That listener then installs a decelerating
 * animation toward the requested value. animateToPercent instead starts a NONE-type animation
 * whose start and end are equal. The animation field is package-private because that listener
 * replaces it, and BarAnimation reads percent at construction to set its start.
 */
package com.dorvetra.park.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.dorvetra.park.common.HardwareAccel;

@SuppressLint("DrawAllocation")
public class PercentBarView extends View {

    /**
     * Millisecond durations that playAnimation picks from the animation's type.
     */
    public static final long NO_DURATION = 0;
    public static final long ANIMATION_DURATION = 1000;

    public static final int ANIM_NONE = 0;
    public static final int ANIM_ACCELERATE = 1;
    public static final int ANIM_DECELERATE = 2;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Package-private so PercentEndListener can swap in the second-stage animation.
     */
    BarAnimation animation;

    private int textSize;
    private int minLabelValue;
    private int maxLabelValue;
    private String unitSuffix;
    private String minLabel;
    private String maxLabel;
    private int labelGap;

    private float radius;
    private int width;
    private int height;
    private int fillColor;
    private int bgColor;
    private RectF bounds;
    private boolean drawDefault;

    /**
     * setPercent stores this as given; setPercentClamped and the animation's setters bound it to
     * 0..100.
     */
    int percent;

    public PercentBarView(Context context, int radius, int bgColor, int fillColor) {
        super(context);
        this.fillColor = fillColor;
        this.bgColor = bgColor;

        maxLabel = maxLabelValue + unitSuffix;
        minLabel = minLabelValue + unitSuffix;
        this.radius = radius;

        bounds = new RectF();
        bounds.left = 0;
        bounds.top = 0;
        animation = new BarAnimation(this);
    }

    /**
     * Package-private so PercentEndListener can restart the bar. Callers set percent first,
     * because it becomes the animation's end point, while the start is the animation's previous
     * target.
     */
    final void playAnimation() {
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
            startAnimation(animation);
        }
    }

    public void enableDefaultDraw() {
        drawDefault = true;
    }

    /**
     * Clamps to 0..100 and redraws without animating. For example, 130 becomes 100 and -5 becomes
     * 0.
     */
    public void setPercentClamped(int p) {
        if (p < 0) {
            p = 0;
        }
        percent = p <= 100 ? p : 100;
        invalidate();
    }

    public void animateToPercent(int p) { // 直接跳到某个百分比
        if (animation != null) {
            // A non-NONE animation is cleared and dropped, while an existing NONE one is reused;
            // either way its start and end are set to the same clamped value.
            if (animation.type != ANIM_NONE) {
                clearAnimation();
                animation = null;
            }
        }
        if (animation == null) {
            animation = new BarAnimation(this);
            animation.type = ANIM_NONE;
        }
        animation.setInstantPercent(p);
        startAnimation(animation);
    }

    public void fillThenSetPercent(int p) { // 先撑满，再跳到目标百分比
        // An existing accelerating animation is reused, and any other is cleared and replaced. The
        // end listener is attached afresh on each call and carries the final target.
        if (animation != null) {
            if (animation.type != ANIM_ACCELERATE) {
                clearAnimation();
                animation = null;
            }
        }
        if (animation == null) {
            animation = new BarAnimation(this);
            animation.type = ANIM_ACCELERATE;
        }

        animation.setAnimationListener(new PercentEndListener(this, p));
        // Setting 100 before playAnimation makes 100 the first stage's end point.
        setPercent(100);
        playAnimation();
    }

    public int getPercent() {
        return percent;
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

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // With drawDefault set, only the base View drawing runs and the bar is skipped.
        if (drawDefault) {
            super.onDraw(canvas);
            return;
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(bgColor);
        // The shared bounds rect keeps left and top at 0 from the constructor; only right and
        // bottom change for each shape.
        bounds.right = width;
        bounds.bottom = height;
        canvas.drawRoundRect(bounds, radius, radius, paint);

        paint.setColor(fillColor);
        // The int product is divided by a float so the fraction survives until the cast. For
        // example, 40 percent of a 200 px bar gives 8000 / 100f = 80.
        int fillWidth = (int) (percent * width / 100f);
        bounds.right = fillWidth;
        bounds.bottom = height;
        canvas.drawRoundRect(bounds, radius, radius, paint);

        paint.setColor(bgColor);
        paint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Non-exact widths fall back to 200 by 20 pixels; with an exact width, the height spec's
        // size is used as is.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
            height = heightSize;
        } else {
            width = 200;
            height = 20;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Applies only to the current animation object. playAnimation sets its own duration for each
     * of the three types, replacing this value.
     */
    public void setDuration(long duration) {
        animation.setDuration(duration);
    }
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }
}
