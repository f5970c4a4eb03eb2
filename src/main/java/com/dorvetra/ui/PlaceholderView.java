package com.dorvetra.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A translucent cover over the whole screen with a spinner, shown while something loads: it
 * takes every touch so the screen below cannot be used meanwhile.
 */
public class PlaceholderView extends RelativeLayout {

	public PlaceholderView(Context context) {
		super(context);
		setBackgroundColor(0x33000000);
		ProgressBar spinner = new ProgressBar(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(spinner, lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
