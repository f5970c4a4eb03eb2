/*
 * Draws a label entirely on the canvas: a filled background (square, fully rounded, or rounded on
 * the top or bottom only), per-edge borders, a main text, one icon, a chevron mark, an arrow
 * bitmap and a sub text, all placed from public fields set before drawing. onLayout fits the
 * rectangle bounds inside the view, leaving room for a shadow, and both onDraw and the touch test
 * measure against it. A single Paint is reconfigured for each element, and the steps that set a
 * shadow, stroke style or typeface reset them afterwards. Touches toggle a pressed highlight,
 * mirror it onto a linked label's top border, and click only when released inside.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

/**
 * 带有背景和边框的标签
 */
public class StyledLabelView extends View {
	/**
	 * Top and bottom border spans: on a 200-wide label with padding 10, FULL runs 10..190, END
	 * 10..200, CENTER 0..190 and START 0..200; the left and right edges only test for the value 1.
	 */
	public static final int BORDER_NONE = 0;
	public static final int BORDER_START = 1;
	public static final int BORDER_END = 2;
	public static final int BORDER_CENTER = 3;
	public static final int BORDER_FULL = 4;
	private static final int DEFAULT_TEXT_SIZE = 16;
	/**
	 * Set from a linked label through setPressState; PRESS_ON hides this label's top border, and
	 * PRESS_NONE holds until the first such call.
	 */
	private static final int PRESS_NONE = 0;
	private static final int PRESS_ON = 1;
	private static final int PRESS_OFF = 2;
	/**
	 * Used only when cornerRadius is nonzero; SHAPE_RECT rounds all four corners, the others only
	 * the corners of one edge.
	 */
	public static final int SHAPE_RECT = 0;
	public static final int SHAPE_ROUND_TOP = 1;
	public static final int SHAPE_ROUND_BOTTOM = 2;
	
	public String text = null;
	public int textColor = 0xffffffff;
	public float textSize = DEFAULT_TEXT_SIZE;
	public int gravity = Gravity.CENTER;
	public Typeface typeface = Typeface.DEFAULT;
	public String subText = null;
	public int subTextColor = 0xffffffff;
	public float subTextSize = DEFAULT_TEXT_SIZE;
	public boolean textShadow = false;
	
	public int backgroundColor = 0;

	private int shadowDx = 0;
	private int shadowDy = 0;
	private int shadowRadius = 0;
	private int shadowColor = 0;
	
	private boolean highlightEnabled = false;
	private boolean pressed = false;
	private int highlightColor = 0xff000000;
	/**
	 * 0xfffffffe acts as a marker: while it stays, pressed text keeps textColor instead of a
	 * highlight colour.
	 */
	private int highlightTextColor = 0xfffffffe;
	
	public float cornerRadius = 0;
	public int cornerStyle = SHAPE_RECT;
	public int padding = 0;
	
	public Bitmap leftIcon = null;
	public boolean rightIconEnabled = false;
	public Bitmap rightIcon = null;
	public boolean centerTextWithIcon = false;
	public Bitmap arrowIcon = null;
	/**
	 * WRAP_CONTENT is negative, so it, like zero, makes onDraw use the arrow bitmap's own size.
	 */
	public int arrowWidth = LayoutParams.WRAP_CONTENT;
	public int arrowHeight = LayoutParams.WRAP_CONTENT;
	
	/**
	 * Size for whichever icon is drawn, left or right; if either value is WRAP_CONTENT, both come
	 * from the bitmap.
	 */
	public int rightIconWidth = LayoutParams.WRAP_CONTENT;
	public int rightIconHeight = LayoutParams.WRAP_CONTENT;
	public int arrowGravity = Gravity.CENTER_VERTICAL;
	
	private boolean markEnabled = false;
	private int markColor = 0xffffffff;
	/**
	 * markWidth is the chevron's horizontal length and markGap the vertical spread of its open
	 * end.
	 */
	private float markWidth = 0;
	private float markGap = 0;
	private int markStrokeWidth = 3;
	
	/**
	 * Stacks the icon above the text and centres the sub text at the bottom, instead of laying
	 * them side by side.
	 */
	public boolean centered = false;
	public Paint paint = null;
	
	private boolean strokeEnabled = false;
	private int strokeColor = Color.GRAY;
	private int strokeWidth = 1;
	private int leftBorder, topBorder, rightBorder, bottomBorder;
	
	private int pressState = PRESS_NONE;
	private boolean linkedMode = false;
	private StyledLabelView linkedView = null;
	/**
	 * Returned from onTouchEvent while the view is not clickable.
	 */
	public boolean touchResultWhenDisabled = false;
	
	private Path roundPath = new Path();
	private RectF tempRect;
	/**
	 * The drawing rectangle; onLayout sets it, or setBounds sets its right and bottom.
	 */
	private RectF bounds;
	private RectF destRect;
	private Rect arrowSrcRect;
	public StyledLabelView(Context context) {
		super(context);
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		
		bounds = new RectF();
		destRect = new RectF();
	}

	/**
	 * Coordinates are relative to the view; only the right and bottom of bounds are tested, so a
	 * left or top shadow margin still counts as inside.
	 */
	private boolean isOutside(float x, float y){
		if(x<0 || y<0)
			return true;
		if(x>bounds.right || y>bounds.bottom)
			return true;
		return false;
	}
	
	public void hideMark(){
		markEnabled = false;
	}
	
	public void enableHighlight(int highlightBackground, int highlightTextColor){
		highlightEnabled = true;
		highlightColor = highlightBackground;
		this.highlightTextColor = highlightTextColor;
		setClickable(true);
	}
	
	public void setMark(int color, int width, int gap, int strokeWidth){
		markEnabled = true;
		markColor = color;
		markWidth = width;
		markGap = gap;
		markStrokeWidth = strokeWidth;
	}
	
	public void setBorders(int strokeColor, int leftBorder, int topBorder, int rightBorder, int bottomBorder){
		strokeEnabled = true;
		this.strokeColor = strokeColor;
		this.leftBorder = leftBorder;
		this.topBorder = topBorder;
		this.rightBorder = rightBorder;
		this.bottomBorder = bottomBorder;
	}
	
	public void setBordersWithStrokeWidth(int color, int width, int leftBorder, int topBorder, int rightBorder, int bottomBorder){
		setBorders(color, leftBorder, topBorder, rightBorder, bottomBorder);
		strokeWidth = width;
	}
	
	/**
	 * Redraws only the strip along the top border, strokeWidth tall, over the same span onDraw
	 * uses for that border.
	 */
	public void setPressState(boolean pressed){
		pressState = pressed ? PRESS_ON : PRESS_OFF;
		invalidate(topBorder == BORDER_FULL || topBorder == BORDER_END ? padding : 0, 0, topBorder == BORDER_FULL || topBorder == BORDER_CENTER ? 
				Math.round(bounds.right) - padding : Math.round(bounds.right), strokeWidth);
	}
	
	public void setLinked(boolean enabled, StyledLabelView view){
		linkedMode = enabled;
		linkedView = view;
	}
	
	/** The blank view copy() fills; a subclass returns one of its own kind. */
	protected StyledLabelView newInstance(){
		return new StyledLabelView(getContext());
	}

	/**
	 * Carries over every style field and the current bounds. Bitmaps and the typeface are shared
	 * by reference, the link settings and press state are not copied, and only the paint's flags
	 * and alignment are copied.
	 */
	public StyledLabelView copy(){
		StyledLabelView ret = newInstance();
		ret.text = text;
		ret.textColor = textColor;
		ret.highlightTextColor = highlightTextColor;
		ret.textSize = textSize;
		ret.gravity = gravity;
		ret.typeface = typeface;
		ret.textShadow = textShadow;
		ret.subText = subText;
		ret.subTextColor = subTextColor;
		ret.subTextSize = subTextSize;
		ret.backgroundColor = backgroundColor;
		ret.highlightEnabled = highlightEnabled;
		ret.pressed = pressed;
		ret.highlightColor = highlightColor;
		ret.cornerRadius = cornerRadius;
		ret.cornerStyle = cornerStyle;
		ret.padding = padding;
		ret.leftIcon = leftIcon;
		ret.centerTextWithIcon = centerTextWithIcon;
		ret.rightIcon = rightIcon;
		ret.rightIconEnabled = rightIconEnabled;
		ret.rightIconWidth = rightIconWidth;
		ret.rightIconHeight = rightIconHeight;
		ret.arrowWidth = arrowWidth;
		ret.arrowHeight = arrowHeight;
		ret.arrowIcon = arrowIcon;
		ret.arrowGravity = arrowGravity;
		ret.centered = centered;
		ret.markEnabled = markEnabled;
		ret.markColor = markColor;
		ret.markWidth = markWidth;
		ret.markGap = markGap;
		ret.markStrokeWidth = markStrokeWidth;
		
		ret.paint.setFlags(paint.getFlags());
		ret.paint.setTextAlign(paint.getTextAlign());
		ret.bounds.left = bounds.left;
		ret.bounds.top = bounds.top;
		ret.bounds.right = bounds.right;
		ret.bounds.bottom = bounds.bottom;
		ret.strokeEnabled = strokeEnabled;
		ret.strokeColor = strokeColor;
		ret.leftBorder = leftBorder;
		ret.topBorder = topBorder;
		ret.rightBorder = rightBorder;
		ret.bottomBorder = bottomBorder;
		ret.strokeWidth = strokeWidth;
		ret.shadowRadius = shadowRadius;
		ret.shadowDx = shadowDx;
		ret.shadowDy = shadowDy;
		ret.shadowColor = shadowColor;
		ret.touchResultWhenDisabled = touchResultWhenDisabled;
		// Clickability is copied, but the click listener is not.
		ret.setClickable(isClickable());
		return ret;
	}
	
	/**
	 * Lets a caller draw with a size before layout; onLayout overwrites these values.
	 */
	public void setBounds(int width, int height){
		bounds.right = width;
		bounds.bottom = height;
	}
	
	public void setShadow(int radius, int dx, int dy, int color){
		shadowRadius = radius;
		shadowDx = dx;
		shadowDy = dy;
		shadowColor = color;
	}
	
	@Override
	public Object clone(){
		return copy();
	}
	
	/**
	 * Returns 0 for null or empty text; otherwise it measures with the same colour, size and
	 * typeface onDraw uses.
	 */
	public float getTextWidth(){
		float textWidth = 0;
		if(text!=null && !"".equals(text)){
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(typeface);
			textWidth = paint.measureText(text);
		}
		return textWidth;
	}
	
	/**
	 * Text plus padding on both sides, plus the icon and one more padding between them: text 50,
	 * icon 20, padding 10 gives 50+20+10+20 = 100, truncated to a whole number.
	 */
	public float getViewMinWidth(){
		float textWidth = getTextWidth();
		float iconWidth = leftIcon!=null ? leftIcon.getWidth() : 0;
		float minWidth = textWidth + padding * 2;
		if(textWidth>0 && iconWidth>0)
			minWidth += padding;
		minWidth += iconWidth;
		
		return (int)minWidth;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		boolean background_enabled = false;
		// rightIconEnabled only picks which bitmap is drawn; the placement rules below are the
		// same for both.
		Bitmap icon = rightIconEnabled ? rightIcon : leftIcon;
		int arrowH = arrowHeight > 0 ? arrowHeight : arrowIcon!=null ? arrowIcon.getHeight() : 0;
		int arrowW = arrowWidth > 0 ? arrowWidth : arrowIcon!=null ? arrowIcon.getWidth() : 0;
		// While pressed, only highlightColor is considered; if it is 0 the label has no fill at
		// all, with no fallback to backgroundColor.
		if(highlightEnabled && pressed){
			if(highlightColor != 0){
				paint.setColor(highlightColor);
				background_enabled = true;
			}
		}else{
			if(backgroundColor != 0){
				paint.setColor(backgroundColor);
				background_enabled = true;
			}
		}
		if(background_enabled){
			// The shadow applies to the fill only and is cleared again once the fill is drawn.
			if(shadowRadius>0)
				paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
			if(cornerRadius == 0){
				canvas.drawRect(bounds, paint);
			}else{
				// Any other cornerStyle with a nonzero radius draws no fill.
				if(cornerStyle == SHAPE_RECT){
					canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
				}else if(cornerStyle == SHAPE_ROUND_TOP){
					// Traced clockwise: up the left edge to the top-left arc (180° to 270°),
					// across the top, through the top-right arc, then square corners at the
					// bottom.
					roundPath.reset();
					roundPath.moveTo(bounds.left, bounds.top + cornerRadius);
					if(tempRect == null)
						tempRect = new RectF();
					tempRect.left = bounds.left;
					tempRect.top = bounds.top;
					tempRect.right = bounds.left + cornerRadius*2;
					tempRect.bottom = bounds.top + cornerRadius*2;
					roundPath.addArc(tempRect, 180, 90);
					
					roundPath.lineTo(bounds.right - cornerRadius, bounds.top);
					tempRect.left = bounds.right - cornerRadius*2;
					tempRect.top = bounds.top;
					tempRect.right = bounds.right;
					tempRect.bottom = bounds.top + cornerRadius*2;
					roundPath.addArc(tempRect, -90, 90);
					
					roundPath.lineTo(bounds.right, bounds.bottom);
					roundPath.lineTo(bounds.left, bounds.bottom);
					roundPath.lineTo(bounds.left, bounds.top + cornerRadius);
					roundPath.close();
					canvas.drawPath(roundPath, paint);
				}else if(cornerStyle == SHAPE_ROUND_BOTTOM){
					// Starts just above the bottom-right corner, arcs through it (0° to 90°),
					// crosses the bottom, arcs through the bottom-left corner, then closes with a
					// square top.
					roundPath.reset();
					roundPath.moveTo(bounds.right, bounds.bottom - cornerRadius);
					if(tempRect == null)
						tempRect = new RectF();
					tempRect.left = bounds.right - cornerRadius*2;
					tempRect.top = bounds.bottom - cornerRadius*2;
					tempRect.right = bounds.right;
					tempRect.bottom = bounds.bottom;
					roundPath.addArc(tempRect, 0, 90);
					
					roundPath.lineTo(bounds.left + cornerRadius, bounds.bottom);
					tempRect.left = bounds.left;
					tempRect.top = bounds.bottom - cornerRadius*2;
					tempRect.right = bounds.left + cornerRadius*2;
					tempRect.bottom = bounds.bottom;
					roundPath.addArc(tempRect, 90, 90);
					
					roundPath.lineTo(bounds.left, bounds.top);
					roundPath.lineTo(bounds.right, bounds.top);
					roundPath.lineTo(bounds.right, bounds.bottom - cornerRadius);
					roundPath.close();
					canvas.drawPath(roundPath, paint);
				}
			}
			if(shadowRadius>0){
				paint.setShadowLayer(0, 0, 0, 0);
			}
		}
		
		if(strokeEnabled){
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			// Rounded rectangles get a full outline; every other shape draws each enabled edge as
			// a separate line on the very edge of the view.
			if(cornerRadius != 0 && cornerStyle==SHAPE_RECT){
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			}else{
				float leftStart = 0;
				float topStart = 0;
				float rightStart = 0;
				float bottomStart = 0;
				float rightEnd = bounds.right - rightStart;
				float bottomEnd = bounds.bottom - bottomStart;
				
				if(leftBorder == 1)
					canvas.drawLine(leftStart, 0, leftStart, bounds.bottom, paint);
				// The top edge is skipped while a linked label reports a press, or, in linked
				// mode, while this label itself is pressed.
				if(topBorder != BORDER_NONE && (!linkedMode || !pressed) && pressState!=PRESS_ON)
					canvas.drawLine(topBorder == BORDER_FULL || topBorder == BORDER_END ? padding : 0, topStart, 
							topBorder == BORDER_FULL || topBorder == BORDER_CENTER ? bounds.right - padding : bounds.right, rightStart, paint);
				if(rightBorder == 1)
					canvas.drawLine(rightEnd, 0, rightEnd, bounds.bottom, paint);
				if(bottomBorder != BORDER_NONE)
					canvas.drawLine(bottomBorder == BORDER_FULL || bottomBorder == BORDER_END ? padding : 0, bottomEnd,
							bottomBorder == BORDER_FULL || bottomBorder == BORDER_CENTER ? bounds.right - padding : bounds.right, bottomEnd, paint);
			}
			paint.setStyle(Paint.Style.FILL);
		}
		
		int iconWidth = rightIconWidth;
		int iconHeight = rightIconHeight;
		if((iconWidth==LayoutParams.WRAP_CONTENT || iconHeight==LayoutParams.WRAP_CONTENT) && icon!=null){
			iconWidth = icon.getWidth();
			iconHeight = icon.getHeight();
		}
		
		// -1 marks that no text was drawn; icon placement checks it before aligning to the text.
		float textLeft = -1, textTop = -1;
		Paint.FontMetrics fm = null;
		if(text != null && !"".equals(text)){
			if(highlightEnabled && pressed && (highlightTextColor != 0xfffffffe)){
				paint.setColor(highlightTextColor);
			}else{
				paint.setColor(textColor);
			}
			paint.setTextSize(textSize);
			paint.setTypeface(typeface);
			fm = paint.getFontMetrics();
			float textWidth = paint.measureText(text);
			
			// Masks compare whole bits: CENTER (17) & LEFT (3) is 1, not 3, so it falls to the
			// centring branch.
			if((gravity & Gravity.LEFT) == Gravity.LEFT){
				if(centered)
					textLeft = padding;
				else
					textLeft = icon!=null ? padding*2 + iconWidth : padding;
			}else if((gravity & Gravity.RIGHT) == Gravity.RIGHT){
				// Right-aligned text moves left of the arrow and of the mark, each with its own
				// padding.
				textLeft = bounds.right - textWidth - padding;
				if(!centered){
					if(arrowIcon!=null)
						textLeft -= padding + arrowW;
					if(markEnabled)
						textLeft -= (padding + markWidth);
				}
			}else{
				// Centres the icon, padding and text as one group: width 200, text 60, icon 20,
				// padding 10 gives (200-60+30)/2 = 85, and the icon later lands at 55.
				if(!centered && icon!=null && centerTextWithIcon)
					textLeft = (bounds.right - textWidth + iconWidth + padding) / 2;
				else
					textLeft = (bounds.right - textWidth) / 2;
			}
			
			// In centred mode, top-aligned text sits below the icon and two paddings.
			if((gravity & Gravity.TOP) == Gravity.TOP){
				if(centered && icon!=null)
					textTop = iconHeight + padding * 2 - fm.ascent;
				else
					textTop = padding - fm.ascent;
			}else if((gravity & Gravity.BOTTOM) == Gravity.BOTTOM){
				textTop = bounds.bottom - padding - fm.descent;
			}else{
				if(centered && icon!=null && centerTextWithIcon)
					textTop = (bounds.bottom - (fm.descent - fm.ascent) - padding - iconHeight) / 2 + iconHeight + padding - fm.ascent;
				else
					textTop = (bounds.bottom - fm.descent - fm.ascent) / 2;
			}
			if(textShadow)
				paint.setShadowLayer(2, 1, 1, 0xff000000);
			canvas.drawText(text, textLeft, textTop, paint);
			if(textShadow)
				paint.setShadowLayer(0, 0, 0, 0);
			// Restores the default typeface so later text on the shared paint does not inherit it.
			if(typeface != Typeface.DEFAULT)
				paint.setTypeface(Typeface.DEFAULT);
		}
		
		if(icon!=null){
			float iconLeft = 0, iconTop = 0;
			if(centerTextWithIcon){
				if(centered){
					// Puts the icon one padding above the top of the text; without text it is
					// simply centred.
					if(textTop>-1)
						iconTop = textTop - (padding + iconHeight - fm.ascent);
					else
						iconTop = (bounds.bottom - iconHeight) / 2;
					iconLeft = (bounds.right - iconWidth) / 2;
				}else{
					if(textLeft>-1)
						iconLeft = textLeft - (padding + iconWidth);
					else
						iconLeft = (bounds.right - iconWidth)/2;
					iconTop = (bounds.bottom - iconHeight) / 2;
				}
			}else if(centered){
				iconLeft = (bounds.right - iconWidth) / 2;
				iconTop = padding;
			}else{
				iconLeft = padding;
				iconTop = (bounds.bottom - iconHeight) / 2;
			}
			// Recycled bitmaps are skipped.
			if(!icon.isRecycled()){
				destRect.left = iconLeft;
				destRect.top = iconTop;
				destRect.right = iconWidth + iconLeft;
				destRect.bottom = iconHeight + iconTop;
				// Opaque, whatever colour the background or text left on the shared paint (a
				// translucent background would otherwise fade the icon with it).
				paint.setAlpha(0xff);
				canvas.drawBitmap(icon, null, destRect, paint);
			}
		}
		
		// right edge left free for the arrow icon and the sub text
		float boundsRight = bounds.right;
		if(markEnabled){
			// chevron-shaped mark drawn at the right edge
			paint.setStrokeWidth(markStrokeWidth);
			paint.setColor(markColor);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			// Height 60, gap 20: the two arms start at y 20 and 40 and meet at y 30, one padding
			// from the right edge.
			float markLeft = bounds.right - padding - markWidth;
			boundsRight = markLeft;
			canvas.drawLine(markLeft, (bounds.bottom - markGap)/2, bounds.right - padding, bounds.bottom/2, paint);
			canvas.drawLine(markLeft, (bounds.bottom + markGap)/2, bounds.right - padding, bounds.bottom/2, paint);
		}
			
		if(arrowIcon!=null){
			if(arrowSrcRect==null)
				arrowSrcRect = new Rect();
			arrowSrcRect.left = 0;
			arrowSrcRect.top = 0;
			arrowSrcRect.right = arrowIcon.getWidth();
			arrowSrcRect.bottom = arrowIcon.getHeight();
			if(tempRect == null)
				tempRect = new RectF();
			// The arrow sits one padding left of the mark (or of the right edge); boundsRight then
			// moves past it so the sub text stays to its left.
			tempRect.right = boundsRight - padding;
			boundsRight -= padding + arrowW;
			tempRect.left = boundsRight;
			// TOP places the arrow at y 0, not at bounds.top.
			if((arrowGravity & Gravity.TOP) == Gravity.TOP){
				tempRect.top = 0;
			}else if((arrowGravity & Gravity.BOTTOM) == Gravity.BOTTOM){
				tempRect.top = bounds.bottom - arrowH;
			}else{
				tempRect.top = (bounds.bottom - arrowH) / 2;
			}
			tempRect.bottom = tempRect.top + arrowH;
			// A null paint keeps the arrow free of the colour and alpha left on the shared paint.
			canvas.drawBitmap(arrowIcon, arrowSrcRect, tempRect, null);
		}
		
		if(subText != null && !"".equals(subText)){
			paint.setColor(subTextColor);
			paint.setTextSize(subTextSize);
			Paint.FontMetrics subFm = paint.getFontMetrics();
			float subLeft = 0, subTop = 0;
			// Centred mode puts the sub text at the bottom centre; otherwise it is right-aligned
			// to what the mark and arrow leave free, and vertically centred.
			if(centered){
				subLeft = (bounds.right - paint.measureText(subText)) / 2;
				subTop = bounds.bottom - subFm.descent - padding;
			}else{
				subLeft = boundsRight - (paint.measureText(subText) + padding);
				subTop = (bounds.bottom - subFm.descent - subFm.ascent) / 2;
			}
			if(textShadow)
				paint.setShadowLayer(2, 1, 1, 0xff000000);
			canvas.drawText(subText, subLeft, subTop, paint);
			if(textShadow)
				paint.setShadowLayer(0, 0, 0, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The shadow side is trimmed: width 100, radius 4 gives bounds 0..94 for dx 2, 6..100 for
		// dx -2 and 4..96 for dx 0; dy works the same way vertically.
		if(shadowRadius > 0){
			if(shadowDx > 0){
				bounds.left = 0;
				bounds.right = right - left - shadowDx - shadowRadius;
			}else if(shadowDx < 0){
				bounds.left = 0 - shadowDx + shadowRadius;
				bounds.right = right - left;
			}else{
				bounds.left = shadowRadius;
				bounds.right = right - left - shadowRadius;
			}
			if(shadowDy > 0){
				bounds.top = 0;
				bounds.bottom = bottom - top - shadowDy - shadowRadius;
			}else if(shadowDy < 0){
				bounds.top = 0 - shadowDy + shadowRadius;
				bounds.bottom = bottom - top;
			}else{
				bounds.top = shadowRadius;
				bounds.bottom = bottom - top - shadowRadius;
			}
		}else{
			bounds.right = right - left;
			bounds.bottom = bottom - top;
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A clickable label consumes every event, so it receives the whole gesture.
		boolean result = true;
		if(isClickable()){
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(highlightEnabled){
					pressed = true;
					invalidate();
					if(linkedView!=null)
						linkedView.setPressState(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				if(highlightEnabled){
					pressed = false;
					invalidate();
					if(linkedView!=null)
						linkedView.setPressState(false);
				}
				// The highlight always clears on release, but the click fires only if the finger
				// lifts inside bounds.
				if(!isOutside(event.getX(), event.getY()))
					performClick();
				break;
			case MotionEvent.ACTION_MOVE:
				// Leaving the bounds clears the press; moving back in does not restore it.
				if(isOutside(event.getX(), event.getY()))
					if(highlightEnabled){
						pressed = false;
						invalidate();
						if(linkedView!=null)
							linkedView.setPressState(false);
					}
				break;
			case MotionEvent.ACTION_CANCEL:
				if(highlightEnabled){
					pressed = false;
					invalidate();
					if(linkedView!=null)
						linkedView.setPressState(false);
				}
				break;
			}
		}else{
			result = touchResultWhenDisabled;
		}
		return result;
	}

	/**
	 * Same as enableHighlight but keeps the current pressed text colour.
	 */
	public void setHilighted(int color) {
		highlightEnabled = true;
		highlightColor = color;
		setClickable(true);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		if(l==null)
			setClickable(false);
		else
			setClickable(true);
	}
}
