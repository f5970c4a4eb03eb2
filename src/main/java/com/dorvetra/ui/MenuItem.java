package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Menu row of the other screen version: a StyledLabelView whose style fields go by the older
 * names — the description on the left, an action text on the right before the chevron mark.
 * They are carried over to the label's own fields before each draw.
 */
public class MenuItem extends StyledLabelView {
	/** The row's text (StyledLabelView.text) and its size; a size of 0 keeps textSize. */
	public String description = null;
	public float descriptionSize = 0;
	/** The text at the right (StyledLabelView.subText), its colour and size (0 keeps subTextSize). */
	public String actionText = null;
	public int actionTextColor = 0xffffffff;
	public float actionTextSize = 0;
	/** Inner spacing (StyledLabelView.padding). */
	public int spacing = 0;

	public MenuItem(Context context) {
		super(context);
	}

	/** The chevron at the right edge: colour, width, spread of its ends, stroke width. */
	public void setShape(int color, int width, int gap, int strokeWidth) {
		setMark(color, width, gap, strokeWidth);
	}

	public void setBorder(int color, int left, int top, int right, int bottom) {
		setBorders(color, left, top, right, bottom);
	}

	/** A row styled like this one (for the rows below it). */
	public MenuItem createItem() {
		return (MenuItem) copy();
	}

	@Override
	protected StyledLabelView newInstance() {
		return new MenuItem(getContext());
	}

	@Override
	public StyledLabelView copy() {
		MenuItem ret = (MenuItem) super.copy();
		ret.description = description;
		ret.descriptionSize = descriptionSize;
		ret.actionText = actionText;
		ret.actionTextColor = actionTextColor;
		ret.actionTextSize = actionTextSize;
		ret.spacing = spacing;
		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		text = description;
		if (descriptionSize > 0)
			textSize = descriptionSize;
		subText = actionText;
		subTextColor = actionTextColor;
		if (actionTextSize > 0)
			subTextSize = actionTextSize;
		padding = spacing;
		super.onDraw(canvas);
	}
}
