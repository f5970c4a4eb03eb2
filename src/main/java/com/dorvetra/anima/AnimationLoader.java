package com.dorvetra.anima;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorvetra.park.R;

/**
 * Turns a book page's enter/exit animation id into a view Animation.
 *
 * Ids (the page record's enterAnimation/exitAnimation byte): 0 none; 1 slide in, 2 slide out
 * (from/to the right when turning to the next page, the left when turning back); 3 fade in,
 * 4 fade out; 5 zoom enter, 6 zoom exit; 7 grow in, 8 shrink out; 9 hyperspace in,
 * 10 hyperspace out. 21 is the page curl, which BookReaderView draws itself; it and any other
 * id give null, which the reader treats as "no animation".
 */
public class AnimationLoader {

	private static final int DIRECTION_PREV = 1;

	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Animation load(int animId, int flipDirection) {
		int res = resourceFor(animId, flipDirection == DIRECTION_PREV);
		if (res == 0 || context == null) {
			return null;
		}
		return AnimationUtils.loadAnimation(context, res);
	}

	private static int resourceFor(int animId, boolean back) {
		switch (animId) {
		case 1:
			return back ? R.anim.slide_ltr_in : R.anim.slide_rtl_in;
		case 2:
			return back ? R.anim.slide_ltr_out : R.anim.slide_rtl_out;
		case 3:
			return R.anim.animation_in;
		case 4:
			return R.anim.animation_out;
		case 5:
			return R.anim.zoom_enter;
		case 6:
			return R.anim.zoom_exit;
		case 7:
			return R.anim.zoom_in_enter;
		case 8:
			return R.anim.zoom_in_exit;
		case 9:
			return R.anim.hyperspace_in;
		case 10:
			return back ? R.anim.hyperspace_out_back : R.anim.hyperspace_out;
		default:
			return 0;
		}
	}
}
