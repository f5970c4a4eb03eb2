/*
 * Measures as a GridView whose height limit is an AT_MOST spec of Integer.MAX_VALUE >> 2, so its
 * measured height covers all its rows rather than the parent's offered height.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SearchGridView extends GridView {

	public SearchGridView(Context context) {
		super(context);
	}

	public SearchGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SearchGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure with an almost unbounded height so every row is shown
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width constraint passes through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
