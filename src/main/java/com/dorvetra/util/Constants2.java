package com.dorvetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.dorvetra.app.XbApplication;

/**
 * Display facts of the device and small helpers of the book reader.
 *
 * SCREEN_WIDTH/SCREEN_HEIGHT are the display's pixel size when the class loads, screenSize the
 * same as "WxH" (sent with the check-in). dimens holds reader gesture distances in pixels, made
 * from dp values: 0 tap slop, 1 small margin, 2 margin, 3 large margin, 4 control size, 5 edge
 * zone, 6 the swipe distance a page fling must cover.
 */
public class Constants2 {

	private static final float[] DIMENS_DP = { 8, 10, 16, 24, 48, 64, 80 };

	public static final int SCREEN_WIDTH;
	public static final int SCREEN_HEIGHT;
	public static final String screenSize;
	public static final float[] dimens = new float[DIMENS_DP.length];

	/** Level of reader controls a course book hides, from OpenBookAct's extra; 0 hides none. */
	public static int forceHideLevel = 0;

	static {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		screenSize = SCREEN_WIDTH + "x" + SCREEN_HEIGHT;
		for (int i = 0; i < DIMENS_DP.length; i++) {
			dimens[i] = DIMENS_DP[i] * dm.density;
		}
	}

	/** Image alpha 0..255 of a reader button (0 hidden, 255 full). */
	public static void setAlpha(ImageView view, int alpha) {
		view.setImageAlpha(alpha);
	}

	/**
	 * Applies a reader text-size setting to the shared screen info; a setting of 0 falls back to
	 * the book's screen mode, as AppManager.getScreenInfo does.
	 */
	public static void applySetting(Activity activity, int setting, int screenMode) {
		AppManager.getInstance().getScreenInfo(activity, setting, screenMode);
	}

	/** Remembers the name of the book last opened in the reader ("lastbook" in _openread). */
	public static void recordBook(String name) {
		XbApplication.getAppContext().getSharedPreferences("_openread", Context.MODE_PRIVATE)
				.edit().putString("lastbook", name).commit();
	}

	public static void setForceHideLevel(int level) {
		forceHideLevel = level;
	}
}
