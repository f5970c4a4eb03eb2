/*
 * Links the bar's two animation stages. When the first stage ends, it installs a decelerating
 * BarAnimation, sets the stored target and replays, so the bar moves from 100 to that target.
 */
package com.dorvetra.park.view;

import android.view.animation.Animation;

class PercentEndListener implements Animation.AnimationListener
{
	final PercentBarView bar;
	private final int targetPercent;

	PercentEndListener(PercentBarView bar, int target)
	{
		this.bar = bar;
		this.targetPercent = target;
	}

	@Override
	public void onAnimationEnd(Animation a)
	{
		if (bar.animation != null)
		{
			if (bar.animation.type != PercentBarView.ANIM_DECELERATE)
			{
				bar.clearAnimation();
				bar.animation = null;
			}
		}
		// The new animation is built before setPercent, so its starting point is the 100 that was
		// just reached.
		if (bar.animation == null)
		{
			bar.animation = new BarAnimation(bar);
			bar.animation.type = PercentBarView.ANIM_DECELERATE;
		}
		bar.setPercent(targetPercent);
		bar.playAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation a)
	{
	}

	@Override
	public void onAnimationStart(Animation a)
	{
	}
}
