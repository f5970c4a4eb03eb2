package com.dorvetra.park.activity;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.ui.StyledLabelView;

/** The texts a screen shows: every visible TextView's and StyledLabelView's text under a view. */
public final class ScreenTexts {
	private ScreenTexts() {
	}

	public static List<String> of(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof StyledLabelView) {
			StyledLabelView l = (StyledLabelView) v;
			if (l.text != null && l.text.length() > 0)
				out.add(l.text);
			if (l.subText != null && l.subText.length() > 0)
				out.add(l.subText);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
