/*
 * Animates a PercentBarView's fill by interpolating linearly between two percentages clamped to
 * 0..100, and writes each frame's value back into the bar; because retargeting starts from the
 * previous target, successive calls chain.
 */
package com.dorvetra.park.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class BarAnimation extends Animation
{
	private int fromPercent = 0;
	private int toPercent;
	final PercentBarView bar;
	public int type;

	BarAnimation(PercentBarView bar)
	{
		super();
		this.bar = bar;
        toPercent = bar.percent;
	}

	public void setTargetPercent(int p)
	{
        if (p < 0) p = 0;
        int to = p <= 100 ? p : 100;
        // The old target becomes the new start. For example, a target of 30 followed by
        // setTargetPercent(80) animates from 30 to 80.
        fromPercent = toPercent;
		toPercent = to;
	}
	
	public void setInstantPercent(int p)
    {
		int v = p < 0 ? 0 : (p <= 100 ? p : 100); 
		fromPercent = v;
		toPercent = v;
    }

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);
		float p = fromPercent + (toPercent - fromPercent) * interpolatedTime;
		bar.setPercent((int)p);
	}
}
