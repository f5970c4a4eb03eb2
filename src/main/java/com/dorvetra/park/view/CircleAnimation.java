/*
 * Animates a CircleProgressView's percentage between two values clamped to 0..100, writing the
 * truncated interpolated value back to the view on each frame; an accelerate-decelerate curve is
 * used until the owning view replaces the interpolator.
 */
package com.dorvetra.park.view;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleAnimation extends Animation {
	private int fromPercent = 0;
	private int toPercent;
	final CircleProgressView view;
	public int type;

	public CircleAnimation(CircleProgressView view) {
		super();
		this.view = view;
		toPercent = view.percent;
		setInterpolator(new AccelerateDecelerateInterpolator());	
	}

	public void setTargetPercent(int p) {
		if (p < 0) {
			p = 0;
		}
		int to = p <= 100 ? p : 100;
		fromPercent = toPercent;
		toPercent = to;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// With from 100 and to 40, interpolatedTime 0.5 gives 70. The int cast truncates, so
		// fractional steps round down for these non-negative values.
		float p = fromPercent + (toPercent - fromPercent) * interpolatedTime;
		view.setPercent((int) p);
	}
	
	public void setInstantPercent(int p) {
		int v = p < 0 ? 0 : (p <= 100 ? p : 100);
		fromPercent = v;
		toPercent = v;
	}
}
