package com.dorvetra.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of columnCount cells, each child at its measured size, with
 * horizontalSpacing between cells and verticalSpacing between rows. gravity Gravity.TOP puts the
 * children at the top of a row, else they are centred in it.
 */
public class FixGridLayout extends ViewGroup {
	public int horizontalSpacing;
	public int verticalSpacing;
	public int gravity = Gravity.TOP;
	public int columnCount = 3;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		int columns = columnCount > 0 ? columnCount : 1;
		int height = getPaddingTop() + getPaddingBottom();
		int rowHeight = 0, rowWidth = 0, maxWidth = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (i % columns == 0 && i > 0) {
				height += rowHeight + verticalSpacing;
				maxWidth = Math.max(maxWidth, rowWidth);
				rowHeight = 0;
				rowWidth = 0;
			}
			rowWidth += child.getMeasuredWidth() + (i % columns == 0 ? 0 : horizontalSpacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		height += rowHeight;
		maxWidth = Math.max(maxWidth, rowWidth) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int columns = columnCount > 0 ? columnCount : 1;
		int top = getPaddingTop();
		for (int start = 0; start < count; start += columns) {
			int end = Math.min(count, start + columns);
			int rowHeight = 0;
			for (int i = start; i < end; i++)
				rowHeight = Math.max(rowHeight, getChildAt(i).getMeasuredHeight());
			int left = getPaddingLeft();
			for (int i = start; i < end; i++) {
				View child = getChildAt(i);
				int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
				int y = gravity == Gravity.TOP ? top : top + (rowHeight - h) / 2;
				child.layout(left, y, left + w, y + h);
				left += w + horizontalSpacing;
			}
			top += rowHeight + verticalSpacing;
		}
	}
}
