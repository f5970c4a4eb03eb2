/*
 * A tappable row with a fixed caption and a rounded chip that shows the current filter summary. A
 * tap anywhere on the row opens the filter screen with the bar's data. setData stores the data and
 * calls refresh. refresh hides the bar when there is no data or the filter count is zero.
 * Otherwise it updates the chip text and reports whether that text changed. Each size constant is
 * a base unit that is multiplied by density to get pixels.
 */
package com.dorvetra.park.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.park.data.FilterBarData;
import com.dorvetra.park.ui.ShapeDrawables;

public class FilterBar extends LinearLayout {
	
	private static final int labelLeftMargin = 23;
	private static final int labelPadding = 32;
	private static final int labelTextSize = 35;
	private static final int valueTextSize = 28;
	private static final int barHeight = 56;
	private static final int chipPaddingHorizontal = 30;
	private static final int chipPaddingVertical = 13;
	private static final int chipLeftMargin = 28;
	
	private TextView label;
	/**
	 * Package-private so that FilterBarClickListener can read it when a click happens.
	 */
	FilterBarData data;
	
	@SuppressLint("NewApi")
	public FilterBar(Activity activity, float density) {
		super(activity.getApplicationContext());
		Context context = activity.getApplicationContext();
		
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// The listener reads data at click time, so it always opens with whatever setData stored
		// last.
		this.setOnClickListener(new FilterBarClickListener(this, activity));
		
		int padding = (int)(labelPadding * density);
		TextView titleLabel = new TextView(context);
		titleLabel.setPadding(0, padding, 0, padding);
		titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, density * labelTextSize);
		titleLabel.setTextColor(0xFF333333);
		titleLabel.setText("筛选");
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int)(labelLeftMargin * density);
		titleLabel.setLayoutParams(lp);
		addView(titleLabel);
		
		label = new TextView(context);
		int hPadding = (int)(chipPaddingHorizontal * density);
		int vPadding = (int)(chipPaddingVertical * density);
		// The corner radius is two thirds of the scaled bar height. At density 3 that is 56*3*2/3
		// = 112 px.
		int xRound = (int)(barHeight * density * 2 / 3);
		int strokeSize = (int)(2 * density);
		// The stroke is kept at 2 px or more, so a density of 0.75 (which gives 1) still draws a
		// visible border.
		if(strokeSize<2) strokeSize = 2;
		// setBackground exists only from API 16. Older versions fall back to
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
			label.setBackground(ShapeDrawables.createRoundRect(strokeSize, 0xFF999999, xRound, 0xFFFFFF));
		else label.setBackgroundDrawable(ShapeDrawables.createRoundRect(strokeSize, 0xFF999999, xRound, 0xFFFFFF));
		label.setPadding(hPadding, vPadding, hPadding, vPadding);
		label.setTextColor(0xFF666666);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, density * valueTextSize);
		
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int)(chipLeftMargin * density);
		label.setLayoutParams(lp);
		addView(label);
	}
	
	/**
	 * Returns true only when a visible bar gets a summary that differs from the chip's current
	 * text. A hidden bar returns false.
	 */
	public boolean refresh() {
		boolean changed = false;
		if(data != null && data.getFilterCount() !=0) {
			this.setVisibility(View.VISIBLE);
			String text = data.getSummary();
			if(!text.equals(label.getText()))
				changed = true;
			label.setText(text);
		}
		else 
			this.setVisibility(View.GONE);
		return changed;
	}
	
	public void setData(FilterBarData data) {
		this.data = data;
		refresh();
	}
	
	

}
