package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;

/**
 * Button label of the other screen version (also called XbButton there). It is a StyledLabelView
 * whose style fields go by the older names; they are carried over to the label's own fields
 * before each draw.
 */
public class TextButton extends StyledLabelView {
	/** Background colour (StyledLabelView.backgroundColor); 0 leaves backgroundColor as set. */
	public int bgColor = 0;
	/** Inner spacing (StyledLabelView.padding); the first non-zero one wins. */
	public int textPadding = 0, textMargin = 0, textPaddingLeft = 0, iconGap = 0;
	/** Icon beside (or above, iconOnTop) the text; image is the picture variant, used while imageEnabled. */
	public Bitmap icon = null, image = null;
	public boolean showIcon = true, imageEnabled = false;
	public boolean iconOnTop = false, imageTop = false;
	/** Wraps the text over several lines within the width. */
	public boolean multiLine = false;
	/** Drawn behind everything when set. */
	public Drawable bgDrawable = null;

	public TextButton(Context context) {
		super(context);
	}

	public void setBorder(int color, int left, int top, int right, int bottom) {
		setBorders(color, left, top, right, bottom);
	}

	public void setBorder(int color, int width, int left, int top, int right, int bottom) {
		setBordersWithStrokeWidth(color, width, left, top, right, bottom);
	}

	public void setIndicator(int color, int width, int gap, int strokeWidth) {
		setMark(color, width, gap, strokeWidth);
	}

	@Override
	protected StyledLabelView newInstance() {
		return new TextButton(getContext());
	}

	@Override
	public TextButton copy() {
		TextButton ret = (TextButton) super.copy();
		ret.bgColor = bgColor;
		ret.textPadding = textPadding;
		ret.textMargin = textMargin;
		ret.textPaddingLeft = textPaddingLeft;
		ret.iconGap = iconGap;
		ret.icon = icon;
		ret.image = image;
		ret.showIcon = showIcon;
		ret.imageEnabled = imageEnabled;
		ret.iconOnTop = iconOnTop;
		ret.imageTop = imageTop;
		ret.multiLine = multiLine;
		ret.bgDrawable = bgDrawable;
		ret.typeface = typeface;
		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bgColor != 0)
			backgroundColor = bgColor;
		int gap = textPadding != 0 ? textPadding : textMargin != 0 ? textMargin : textPaddingLeft != 0 ? textPaddingLeft : iconGap;
		if (gap != 0)
			padding = gap;
		if (imageEnabled && image != null) {
			leftIcon = image;
			centered = imageTop;
		} else if (icon != null) {
			leftIcon = showIcon ? icon : null;
			centered = iconOnTop;
			// An icon on top sits above its one line of text, the two centred together.
			centerTextWithIcon = iconOnTop && !multiLine;
		}
		if (bgDrawable != null) {
			bgDrawable.setBounds(0, 0, getWidth(), getHeight());
			bgDrawable.draw(canvas);
		}
		if (!multiLine || text == null) {
			super.onDraw(canvas);
			return;
		}
		// The single-line text of the label is replaced by a wrapped block.
		String wrapped = text;
		text = null;
		super.onDraw(canvas);
		text = wrapped;
		int width = getWidth() - padding * 2;
		if (width <= 0)
			return;
		TextPaint tp = new TextPaint(paint);
		tp.setColor(textColor);
		tp.setTextSize(textSize);
		tp.setTypeface(typeface);
		Layout.Alignment align = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? Layout.Alignment.ALIGN_NORMAL
				: (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
		StaticLayout block = new StaticLayout(text, tp, width, align, 1f, 0f, false);
		float top = centered && leftIcon != null ? leftIcon.getHeight() + padding * 2 : (getHeight() - block.getHeight()) / 2f;
		canvas.save();
		canvas.translate(padding, top);
		block.draw(canvas);
		canvas.restore();
	}
}
