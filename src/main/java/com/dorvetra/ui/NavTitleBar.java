package com.dorvetra.ui;

import android.app.Activity;
import android.graphics.Canvas;

/**
 * Title bar of the other screen version: a TitleBar whose bar colour is set as titleColor and
 * whose height is read as NavTitleBar.height.
 */
public class NavTitleBar extends TitleBar {
	/** Height of every title bar (TitleBar.titleBarWidth), known once a bar was built. */
	public static int height;
	/** Colour of the bar; 0 keeps backgroundColor. */
	public int titleColor = 0;

	public NavTitleBar(Activity activity, BarActionListener listener) {
		super(activity, listener);
		height = titleBarWidth;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (titleColor != 0)
			backgroundColor = titleColor;
		super.dispatchDraw(canvas);
	}
}
