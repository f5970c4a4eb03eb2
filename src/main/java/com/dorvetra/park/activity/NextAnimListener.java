package com.dorvetra.park.activity;

import android.graphics.Bitmap;

/** The slide on to the next guide page. */
class NextAnimListener extends GuideSlideListener {
	NextAnimListener(GuideAct activity, Bitmap prevBitmap) {
		super(activity, prevBitmap);
	}
}
