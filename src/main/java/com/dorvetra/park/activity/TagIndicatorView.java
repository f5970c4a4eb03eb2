package com.dorvetra.park.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The pointer under the selected type tab of the search screen: a triangle in the tab's colour
 * whose tip points up at the tab and whose base stands on the divider line across the tabs.
 * setBackgroundColor gives the triangle its colour; the rest of the view stays clear.
 */
class TagIndicatorView extends View {
	/** Size of the view, in pixels. */
	public int indicatorWidth, indicatorHeight;
	/**
	 * The triangle, in pixels: tip x, tip y, base left x, base y, base right x, base y, then how
	 * far above the view's bottom the base stands (the divider's centre line).
	 */
	public int[] offsets;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	TagIndicatorView(Context context, SearchAct act, float scale) {
		super(context);
		indicatorWidth = Math.round(40 * scale);
		indicatorHeight = Math.round(24 * scale);
		int baseAbove = Math.round(4 * scale);
		int baseY = indicatorHeight - baseAbove;
		offsets = new int[] { indicatorWidth / 2, 0, 0, baseY, indicatorWidth, baseY, baseAbove };
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void setBackgroundColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		path.moveTo(offsets[0], offsets[1]);
		path.lineTo(offsets[2], offsets[3]);
		path.lineTo(offsets[4], offsets[5]);
		path.close();
		canvas.drawPath(path, paint);
	}
}
