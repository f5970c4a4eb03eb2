/*
 * Custom view that draws one line of text, an optional bitmap icon and horizontal divider lines in
 * the space the text leaves free, placed according to the gravity field. Callers set the public
 * fields directly, then call setLine and setSize or let onLayout fill the bounds. onDraw reads all
 * of these on every pass, and getTextWidth applies the same paint settings to measure the text in
 * advance.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

public class LabelView extends View{
	private final static int DEFAULT_TEXT_SIZE = 16; 
	public String text = null;
	public int textColor = 0xffffffff;
	public float textSize = DEFAULT_TEXT_SIZE;
	public int gravity = Gravity.CENTER;
	public Typeface typeface = Typeface.DEFAULT;
	public int iconSpacing = 0;
	public Bitmap icon = null;
	public Paint paint = null;
	
	private int lineColor = Color.GRAY;
	private float lineStartOffset, lineEndOffset;
	private float lineWidth = 1.0f;
	/**
	 * Only right and bottom are ever set, so they act as width and height while left and top stay
	 * 0.
	 */
	private RectF bounds;
	
	public LabelView(Context context) {
		super(context);
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.LEFT);
		bounds = new RectF();
	}
	public void setLine(int lineColor, float lineStartOffset, float lineEndOffset){
		this.lineColor = lineColor;
		this.lineStartOffset = lineStartOffset;
		this.lineEndOffset = lineEndOffset;
	}
	public void setSize(int w, int h){
		bounds.right = w;
		bounds.bottom = h;
	}
	/**
	 * Sets up the shared paint exactly as onDraw does, so the measured width matches the drawn
	 * width.
	 */
	public float getTextWidth(){
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		return paint.measureText(this.text);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		float txtX = -1, txtY = -1, icoW = -1, icoH = -1, icoX = -1, icoY = -1, txtW = -1f;

		if (text != null && !"".equals(text)) {
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(typeface);
			Paint.FontMetrics fm = paint.getFontMetrics();
			txtW = paint.measureText(text);

			if ((gravity & Gravity.LEFT) == Gravity.LEFT)
				txtX = icon != null ? iconSpacing * 2 + icon.getWidth() : iconSpacing;
			else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT)
				txtX = bounds.right - txtW - iconSpacing;
			else
				txtX = (bounds.right - txtW - (icon == null ? 0 : icon.getWidth()) - iconSpacing) / 2.0f;

			// Centres the text vertically; ascent is negative, so a height of 100 with ascent -30
			// and descent 8 puts the baseline at (100 - 8 + 30) / 2 = 61.
			txtY = (bounds.bottom - fm.descent - fm.ascent) / 2.0f;
			canvas.drawText(text, txtX, txtY, paint);
			
			// From here on, txtW holds the text's right edge, and the divider lines start after
			// it.
			txtW += txtX;
		}

		if (icon != null) {
			icoW = icon.getWidth();
			icoH = icon.getHeight();
			icoY = (bounds.bottom - icoH) / 2.0f;
			icoX = txtX - (icoW - iconSpacing);
			paint.setTypeface(Typeface.DEFAULT);
			canvas.drawBitmap(icon, icoX, icoY, null);
		}

		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStyle(Paint.Style.FILL);

		// The divider sits at the vertical middle, shifted up by half the stroke width: (41 - 1) /
		// 2 = 20.
		int lineY = (int)((bounds.bottom - lineWidth) / 2.0f);
		// When the text is empty, txtX and txtW stay -1, and the line ends are computed from that
		// value.
		if ((gravity & Gravity.LEFT) == Gravity.LEFT)
			canvas.drawLine(txtW + iconSpacing, lineY, bounds.right - lineEndOffset, lineY, paint);
		else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT)
			canvas.drawLine(lineStartOffset, lineY, txtX - iconSpacing, lineY, paint);
		else{
			canvas.drawLine(lineStartOffset, lineY, txtX - iconSpacing, lineY, paint);
			canvas.drawLine(txtW + iconSpacing, lineY, bounds.right - lineEndOffset, lineY, paint);
		}
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		this.bounds.right = right - left;
		this.bounds.bottom = bottom - top;
		super.onLayout(changed, left, top, right, bottom);
	}
}
