package com.dorvetra.park.activity;

import android.graphics.Bitmap;

/** The slide back to the previous guide page. */
class PrevAnimListener extends GuideSlideListener {
	PrevAnimListener(GuideAct activity, Bitmap prevBitmap) {
		super(activity, prevBitmap);
	}
}
