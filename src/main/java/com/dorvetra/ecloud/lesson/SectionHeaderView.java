/*
 * Draws a section header row with a bold red title on the left and a grey "more" label on the
 * right, both as tall as the 80-unit row. The string given to setData is read by MoreClickListener
 * at tap time and passed to onShare.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SectionHeaderView extends RelativeLayout {

	private static final int HEADER_HEIGHT_DP = 80;
	private static final int HEADER_TEXT_SIZE_DP = 38;
	private static final int HEADER_TITLE_COLOR = 0xFFCC0000;
	private static final int MORE_TEXT_SIZE_DP = 38;
	private static final int MORE_TEXT_COLOR = 0xFF999999;

	/**
	 * This stays null until setData is called; a null or empty value makes a tap on the more label
	 * show a toast instead of sharing.
	 */
	String mData = null;

	public SectionHeaderView(Context con) {
		super(con);
	}

	public SectionHeaderView(Context con, CourseActionListener l, float scale) {
		super(con);
		// For example, scale 0.5 gives a 40 px row, 6 px side margins and 5 px of label padding.
		int dp80 = (int) (HEADER_HEIGHT_DP * scale);
		int dp13 = (int) (13 * scale);
		int dp10 = (int) (10 * scale);

		TextView tt = new TextView(con);
		tt.setGravity(Gravity.CENTER);
		tt.setTextSize(0, HEADER_TEXT_SIZE_DP * scale);
		tt.setTextColor(HEADER_TITLE_COLOR);
		tt.setText("课程互动");
		tt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, dp80);
		rlp.leftMargin = dp13;
		tt.setLayoutParams(rlp);
		this.addView(tt);

		tt = new TextView(con);
		tt.setGravity(Gravity.CENTER);
		tt.setTextSize(0, MORE_TEXT_SIZE_DP * scale);
		tt.setTextColor(0xFF999999);
		tt.setText("更多>");
		// The horizontal padding widens the wrap-content label and therefore its tap area.
		tt.setPadding(dp10, 0, dp10, 0);
		tt.setOnClickListener(new MoreClickListener(this, l, con));
		rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, dp80);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.rightMargin = dp13;
		tt.setLayoutParams(rlp);
		this.addView(tt);
	}

	public void setData(String data) {
		this.mData = data;
	}
}
