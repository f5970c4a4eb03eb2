package com.dorvetra.baike.activity;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Keeps the image popup's buttons above the keyboard: on every height change of the content
 * area the popup lays its buttons out again.
 */
class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final BaikeCommentActivity activity;
	private final RelativeLayout layout;
	private int lastHeight = -1;

	ContentLayoutListener(BaikeCommentActivity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onGlobalLayout() {
		int height = layout.getHeight();
		if (height != lastHeight) {
			lastHeight = height;
			activity.popupView.resizeButtons(height);
		}
	}
}
