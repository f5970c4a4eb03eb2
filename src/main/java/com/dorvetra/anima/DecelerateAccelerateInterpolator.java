package com.dorvetra.anima;

import android.view.animation.Interpolator;

/**
 * The reverse of AccelerateDecelerateInterpolator: the change starts fast, slows down to rest at
 * the middle, then speeds up again towards the end. Each half is a quadratic curve, so the
 * output is 0 at 0, 0.5 at 0.5 and 1 at 1.
 */
public class DecelerateAccelerateInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		if (input < 0.5f) {
			float t = 1.0f - 2.0f * input;
			return 0.5f * (1.0f - t * t);
		}
		float t = 2.0f * input - 1.0f;
		return 0.5f + 0.5f * t * t;
	}
}
