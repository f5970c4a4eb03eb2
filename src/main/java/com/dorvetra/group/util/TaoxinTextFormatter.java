package com.dorvetra.group.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Shows each occurrence of a text tag (such as "[桃心]") in a text as the given drawable.
 */
public class TaoxinTextFormatter {
	private final String tag;
	private final Drawable drawable;

	public TaoxinTextFormatter(String tag, Drawable drawable) {
		this.tag = tag;
		this.drawable = drawable;
	}

	/** The text with every tag drawn as the drawable, size by size pixels; null gives "". */
	public CharSequence format(String text, int size) {
		if (text == null)
			return "";
		SpannableString ss = new SpannableString(text);
		if (tag == null || tag.length() == 0 || drawable == null)
			return ss;
		int from = 0;
		while (true) {
			int start = text.indexOf(tag, from);
			if (start < 0)
				break;
			Drawable d = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate()
					: drawable;
			d.setBounds(0, 0, size, size);
			ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start, start + tag.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			from = start + tag.length();
		}
		return ss;
	}
}
