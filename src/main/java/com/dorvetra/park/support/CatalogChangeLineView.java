package com.dorvetra.park.support;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.park.R;
import com.dorvetra.park.support.widget.TagSelectListener;

import java.util.Locale;
import java.util.Set;

/**
 * A scrolling row of tags (the categories of a "my ..." list) of which one is selected; tapping
 * another selects it and tells the listener its position. Tag labels are the tags' toString
 * (ResourceItem gives its name).
 *
 * getSelectedTag() names the selection as four characters, "tg" and the two-digit position
 * ("tg03" for the fourth tag), the form the lists keep as their current tag.
 */
public class CatalogChangeLineView extends LinearLayout implements View.OnClickListener {
	private static final int TEXT_SIZE = 30;
	private static final int TAG_PADDING_H = 28;
	private static final int TAG_PADDING_V = 16;
	private static final int ROW_PADDING = 10;
	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFF18B0FF;

	private final float scale;
	private final TagSelectListener listener;
	private final LinearLayout row;
	private int selected = 0;

	public CatalogChangeLineView(Activity activity, float scale, TagSelectListener listener) {
		super(activity);
		this.scale = scale;
		this.listener = listener;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		scroll.setId(R.id.catalogchangelineui_scroll);
		scroll.setHorizontalScrollBarEnabled(false);
		addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		row = new LinearLayout(activity);
		row.setOrientation(HORIZONTAL);
		int pad = (int) (ROW_PADDING * scale);
		row.setPadding(pad, pad, pad, pad);
		scroll.addView(row, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Shows one tag per element of tags, in the set's order, with the one at selected marked. */
	public void setTags(Set tags, int selected) {
		row.removeAllViews();
		int position = 0;
		for (Object tag : tags) {
			TextView tv = new TextView(getContext());
			tv.setId(R.id.catalogchangelineui_tv);
			tv.setText(String.valueOf(tag));
			tv.setTag(Integer.valueOf(position));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * scale);
			tv.setPadding((int) (TAG_PADDING_H * scale), (int) (TAG_PADDING_V * scale),
					(int) (TAG_PADDING_H * scale), (int) (TAG_PADDING_V * scale));
			tv.setOnClickListener(this);
			row.addView(tv);
			position++;
		}
		select(selected);
	}

	public String getSelectedTag() {
		return String.format(Locale.US, "tg%02d", selected);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (position != selected) {
			select(position);
			listener.onTagSelected(position);
		}
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView tv = (TextView) row.getChildAt(i);
			tv.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
			tv.setSelected(i == position);
		}
	}
}
