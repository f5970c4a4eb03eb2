package com.dorvetra.park.activity;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;

/** Every view under a view, depth first. */
final class ScreenTextsViews {
	private ScreenTextsViews() {
	}

	static List<View> all(View v) {
		List<View> out = new ArrayList<View>();
		add(v, out);
		return out;
	}

	private static void add(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				add(((ViewGroup) v).getChildAt(i), out);
	}
}
