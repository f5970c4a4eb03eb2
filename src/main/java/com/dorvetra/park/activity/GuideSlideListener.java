package com.dorvetra.park.activity;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * The end of a GuideAct page slide: while the old page slides out its bitmap shows on the slide
 * layer; afterwards the layer is hidden again with the new page on it, its buttons match the
 * page's, the old bitmap is freed and the guide takes clicks again.
 */
abstract class GuideSlideListener implements Animation.AnimationListener {
	final GuideAct activity;
	final Bitmap prevBitmap;

	GuideSlideListener(GuideAct activity, Bitmap prevBitmap) {
		this.activity = activity;
		this.prevBitmap = prevBitmap;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.slideImageView.setImageBitmap(prevBitmap);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.slideLayer.setVisibility(android.view.View.GONE);
		activity.slideImageView.setImageBitmap(activity.currentBitmap);
		if (activity.prevButton != null)
			activity.prevButtonAnim.setVisibility(activity.prevButton.getVisibility());
		if (activity.nextButton != null)
			activity.nextButtonAnim.setVisibility(activity.nextButton.getVisibility());
		activity.experienceButtonAnim.setVisibility(activity.experienceButton.getVisibility());
		if (prevBitmap != null && prevBitmap != activity.currentBitmap && !prevBitmap.isRecycled())
			prevBitmap.recycle();
		activity.animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// The slide runs once; it does not repeat.
	}
}
