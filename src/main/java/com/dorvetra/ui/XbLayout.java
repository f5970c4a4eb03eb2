package com.dorvetra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Absolute-position container: callers place each child with layout(l, t, r, b) and this view
 * keeps those bounds. A child added without bounds is measured from its layout params and put at
 * the top-left corner.
 *
 * Sizing: a dimension the parent fixes (EXACTLY) is taken as given; otherwise the view's own
 * bounds from an explicit layout() call are used, or the children's extent when it has none.
 * scrollable, wrapHeight, needsListener and b (the same flag under the names its callers use) mark
 * content placed inside a ScrollView: the view then always measures to its own bounds.
 * interceptTouch and consumeTouch make it take every touch its children leave, so nothing under it
 * gets one.
 */
public class XbLayout extends ViewGroup {

	public boolean scrollable = false;
	public boolean wrapHeight = false;
	public boolean needsListener = false;
	public boolean b = false;
	public boolean interceptTouch = false;
	public boolean consumeTouch = false;

	public XbLayout(Context context) {
		super(context);
	}

	public XbLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XbLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean sizedByBounds() {
		return scrollable || wrapHeight || needsListener || b;
	}

	private static boolean isPlaced(View child) {
		return child.getWidth() > 0 || child.getHeight() > 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int extentX = 0;
		int extentY = 0;
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (isPlaced(child)) {
				child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
				extentX = Math.max(extentX, child.getRight());
				extentY = Math.max(extentY, child.getBottom());
			} else {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				extentX = Math.max(extentX, child.getMeasuredWidth());
				extentY = Math.max(extentY, child.getMeasuredHeight());
			}
		}
		int boundsWidth = getRight() - getLeft();
		int boundsHeight = getBottom() - getTop();
		if (sizedByBounds() && boundsWidth > 0 && boundsHeight > 0) {
			setMeasuredDimension(boundsWidth, boundsHeight);
			return;
		}
		setMeasuredDimension(chooseSize(widthMeasureSpec, boundsWidth, extentX),
				chooseSize(heightMeasureSpec, boundsHeight, extentY));
	}

	private static int chooseSize(int spec, int bounds, int extent) {
		if (MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY) {
			return MeasureSpec.getSize(spec);
		}
		if (bounds > 0) {
			return bounds;
		}
		return resolveSize(extent, spec);
	}

	/**
	 * Children keep the bounds they were given; laying them out again at the same place lets a
	 * child whose content changed arrange itself.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (isPlaced(child)) {
				child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			} else {
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		return handled || interceptTouch || consumeTouch;
	}
}
