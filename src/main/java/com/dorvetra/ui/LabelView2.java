/*
 * Draws a configurable Android label inside a bounds rectangle: an optional filled, rounded and
 * shadowed background, chosen border sides, a left icon, main text, a chevron arrow, a right icon
 * and a secondary text. Public fields and setters hold the appearance. onLayout derives bounds
 * from the view's layout box minus room for the shadow, and onDraw reads bounds on every frame, so
 * setSize only holds until the next layout pass. onTouchEvent keeps a pressed flag that switches
 * to highlight colors. It can also pass the press to one linked label, which then hides its top
 * border. One Paint is reused by every drawing step, so each step sets its own color, size and
 * style first.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

public class LabelView2 extends View {
    /**
     * Values for each border side in setBorderStyle. For top and bottom, NONE draws nothing, START
     * draws full width, FULL insets both ends by padding, CENTER insets only the start and END
     * insets only the end. For left and right, only START draws a line.
     */
    public static final int SIDE_NONE = 0;
    public static final int SIDE_START = 1;
    public static final int SIDE_CENTER = 2;
    public static final int SIDE_END = 3;
    public static final int SIDE_FULL = 4;

    /**
     * Only applies when cornerRadius is non-zero. TOP and BOTTOM round just that pair of corners.
     */
    public static final int CORNER_ROUND = 0;
    public static final int CORNER_TOP = 1;
    public static final int CORNER_BOTTOM = 2;

    private static final int DEFAULT_TEXT_SIZE = 16;
    /**
     * linkState starts at 0, which is STATE_NORMAL. Only setLinkedPressed changes it, and onDraw
     * hides the top border only for STATE_PRESSED.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PRESSED = 1;
    private static final int STATE_SELECTED = 2;

    /**
     * Drawing area in view-local pixels. It is zero-sized until onLayout or setSize runs.
     */
    private RectF bounds;
    /**
     * Scratch rectangles reused by onDraw so that no objects are allocated per frame. arcRect
     * serves both as the corner-arc box and as the right icon's destination.
     */
    private RectF dstRect;
    private Rect srcRect;
    private RectF arcRect;

    // label text
	public String text = null;
	public int textColor = 0xFFFFFFFF;
	public float textSize = DEFAULT_TEXT_SIZE;
	public int gravity = Gravity.CENTER;
	public Typeface typeface = Typeface.DEFAULT;

	// auxiliary text
	public String subText = null;
	public int subTextColor = 0xFFFFFFFF;
	public float subTextSize = DEFAULT_TEXT_SIZE;

	// text style
	public boolean textShadow = false;

    // background color
	public int backgroundColor = 0;
	// shadow
	private int shadowDx = 0;
	private int shadowDy = 0;
	private int shadowRadius = 0;
	private int shadowColor = 0;
	// hilight control
	private boolean hilightEnabled = false;
	private boolean pressed = false;
	private int hilightColor = 0xFF000000;
	/**
	 * 0xFFFFFFFE equals -2 as an int, the value onDraw treats as "keep textColor while pressed".
	 * By default a pressed label therefore keeps its normal text color.
	 */
	private int hilightTextColor = 0xFFFFFFFE;

	// corner control
	public float cornerRadius = 0;
	public int cornerStyle = CORNER_ROUND;

	// padding
	public int padding = 0;

	//icon
	public Bitmap iconNormal = null;
	public boolean useAltIcon = false;
	public Bitmap iconAlt = null;
	public boolean iconCentered = false;
	public Bitmap rightIcon = null;
	/**
	 * A positive value forces that pixel size. WRAP_CONTENT (-2) makes onDraw use the bitmap's own
	 * size.
	 */
	public int rightIconWidth = LayoutParams.WRAP_CONTENT;
	public int rightIconHeight = LayoutParams.WRAP_CONTENT;
	/**
	 * If either left dimension is WRAP_CONTENT, onDraw takes both from the bitmap, discarding the
	 * other explicit value.
	 */
	public int leftIconWidth = LayoutParams.WRAP_CONTENT;
	public int leftIconHeight = LayoutParams.WRAP_CONTENT;
	public int rightIconGravity = Gravity.CENTER_VERTICAL;

	// Arrow
	private boolean arrowVisible = false;
	private float arrowWidth;
	private float arrowHeight;
	private int arrowColor = 0xFFFFFFFF;
	private int arrowStrokeWidth = 3;

	// compact mode: place left icon at top, above the text
	public boolean compact = false;

	// drawing helpers
	public Paint paint = null;

	// border style
	private boolean borderEnabled = false;
	private int borderColor = 0xFF888888;
	/**
	 * One digit per side, decoded by setBorderStyle into the SIDE_* values.
	 */
	private int borderLeft;
	private int borderTop;
	private int borderRight;
	private int borderBottom;
	private int borderWidth = 1;

	// view link (between some LabelView)
	private int linkState = 0;
	private boolean linkedToggle = false;
	private LabelView2 linkedView = null;

	// whether touches are consumed while not clickable
	public boolean passThroughTouch = false;

	private Path clipPath = new Path();

	/**
	 * srcRect and arcRect are created lazily in onDraw. bounds stays empty until layout.
	 */
	public LabelView2(Context context) {
		super(context);
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);

		bounds = new RectF();
        dstRect = new RectF();
	}

	/**
	 * Checks against bounds, not the view size. A release inside the right or bottom shadow margin
	 * therefore counts as outside and does not click.
	 */
	private boolean isOutside(float x, float y) {
	    if (x < 0 || y < 0) return true;
	    if (x > bounds.right || y > bounds.bottom) return true;
        return false;
    }

	public void hideArrow(){
		arrowVisible = false;
	}

	/**
	 * style packs four decimal digits as left, top, right, bottom. For example, 1404 gives left=1
	 * (START), top=4 (FULL), right=0, bottom=4 (FULL).
	 */
	public void setBorderStyle(int color, int style) {
		borderEnabled = true;
		borderColor = color;
		borderLeft = style / 1000;
		style = style % 1000;
		borderTop = style / 100;
		style = style % 100;
		borderRight = style / 10;
		style = style % 10;
		borderBottom = style;
	}

	public void setBorderStyleWidth(int color, int width, int style) {
		setBorderStyle(color, style);
		borderWidth = width;
	}

	/**
	 * Width and height size the chevron. strokeWidth is the line thickness used only for the
	 * arrow.
	 */
	public void setArrow(int color, int width, int height,int strokeWidth){
		arrowVisible = true;
		this.arrowColor = color;
		arrowWidth = width;
		arrowHeight = height;
		arrowStrokeWidth = strokeWidth;
	}

	/**
	 * Called by the linked label's touch handling. A press sets STATE_PRESSED, which hides this
	 * label's top border; a release sets STATE_SELECTED, which shows it again.
	 */
	public void setLinkedPressed(boolean pr) {
		linkState = pr ? STATE_PRESSED : STATE_SELECTED;

        // Repaints only the top border strip, one borderWidth tall. Its x range uses the same
        // padding insets that onDraw uses for the top line.
        invalidate(
                (borderTop != SIDE_FULL && borderTop != SIDE_CENTER) ? 0 : padding,
                0,
                (borderTop != SIDE_FULL && borderTop != SIDE_END) ? Math.round(bounds.right) : (Math.round(bounds.right) - padding),
                borderWidth);
	}

	/**
	 * The link is one-way: only this label's touches reach linklv. When flip is true, this label
	 * also hides its own top border while pressed.
	 */
	public void setLinkedView(boolean flip, LabelView2 linklv) {
		linkedToggle = flip;
		linkedView = linklv;
	}

	/**
	 * Bitmaps and the typeface are shared by reference, not duplicated. The new view gets its own
	 * Paint, so only the paint flags and text alignment carry over.
	 */
	public LabelView2 copy() {
		LabelView2 lv = new LabelView2(getContext());

        lv.text = text;
		lv.textColor = this.textColor;
		lv.hilightTextColor = this.hilightTextColor;
		lv.textSize = this.textSize;
		lv.gravity = this.gravity;
		lv.subText = this.subText;
		lv.subTextColor = this.subTextColor;
		lv.subTextSize = this.subTextSize;
		lv.backgroundColor = this.backgroundColor;
		lv.hilightEnabled = this.hilightEnabled;
		lv.pressed = this.pressed;
		lv.hilightColor = this.hilightColor;
		lv.cornerRadius = this.cornerRadius;
		lv.cornerStyle = this.cornerStyle;
		lv.padding = this.padding;
		lv.iconNormal = this.iconNormal;
		lv.iconCentered = this.iconCentered;
		lv.iconAlt = this.iconAlt;
		lv.rightIcon = this.rightIcon;
		lv.rightIconGravity = this.rightIconGravity;
		lv.typeface = this.typeface;
		lv.textShadow = this.textShadow;
		lv.useAltIcon = this.useAltIcon;
		lv.rightIconWidth = this.rightIconWidth;
		lv.rightIconHeight = this.rightIconHeight;
		lv.leftIconWidth = this.leftIconWidth;
		lv.leftIconHeight = this.leftIconHeight;
		lv.compact = this.compact;
		lv.arrowVisible = this.arrowVisible;
		lv.arrowColor = this.arrowColor;
		lv.arrowWidth = this.arrowWidth;
		lv.arrowHeight = this.arrowHeight;
		lv.arrowStrokeWidth = this.arrowStrokeWidth;
		// Text size, color and typeface on the paint need no copying, because onDraw sets them
		// before each use.
		lv.paint.setFlags(this.paint.getFlags());
		lv.paint.setTextAlign(this.paint.getTextAlign());
		lv.bounds.left = this.bounds.left;
		lv.bounds.top = this.bounds.top;
		lv.bounds.right = this.bounds.right;
		lv.bounds.bottom = this.bounds.bottom;
		lv.borderEnabled = this.borderEnabled;
		lv.borderColor = this.borderColor;
		lv.borderLeft = this.borderLeft;
		lv.borderTop = this.borderTop;
		lv.borderRight = this.borderRight;
		lv.borderBottom = this.borderBottom;
		lv.borderWidth = this.borderWidth;

		lv.shadowColor = this.shadowColor;
		lv.shadowDx = this.shadowDx;
		lv.shadowDy = this.shadowDy;
		lv.shadowRadius = this.shadowRadius;

		lv.passThroughTouch = this.passThroughTouch;
		lv.setClickable(this.isClickable());
		return lv; // Note: .linkedView field not copied!!
	}

	/**
	 * Turns highlighting on and makes the view clickable. Without clickability, onTouchEvent
	 * ignores presses.
	 */
	public void setHilightColors(int hilightcolor, int hilightTextColor) {
		this.hilightEnabled = true;
		this.hilightColor = hilightcolor;
		this.hilightTextColor = hilightTextColor;
		this.setClickable(true);
	}

	/**
	 * Only onLayout applies the shadow insets to bounds. Nothing here requests a layout, so the
	 * insets appear after the next layout pass.
	 */
	public void setShadow(int radius, int shadowDx, int shadowDy, int color) {
		shadowRadius = radius;
		this.shadowDx = shadowDx;
		this.shadowDy = shadowDy;
		shadowColor = color;
	}

	/**
	 * onLayout overwrites these values, so this size only lasts until the view is laid out.
	 */
	public void setSize(int width, int height) {
		bounds.right = width;
		bounds.bottom = height;
	}

	/**
	 * Builds a fresh view through copy() instead of calling Object.clone.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * get the text width in pixel
	 * @return the text width
	 */
	public float getTextWidth() {
		// As a side effect, leaves the shared paint set to textSize and typeface. Null or empty
		// text measures 0.
		float w = 0;

		if (text != null && !"".equals(text)) {
			paint.setTextSize(textSize);
			paint.setTypeface(typeface);

			w = paint.measureText(text);
		}
		return w;
	}

	/**
	 * get the suggested view width in pixel
	 * @return the suggested view width
	 */
	public float getViewMinWidth() {
	    // For example, text 80px wide with padding 8 and a 24px left icon gives 80+16+24+8 = 128.
	    float w = getTextWidth() + padding * 2;

        // In compact mode the icon sits above the text and the sub text sits below it, so only the
        // main text and its padding count.
        if (!compact) {
            if (iconNormal != null) {
                w += iconNormal.getWidth() + padding;
            }

            if (rightIcon != null) {
                w += rightIcon.getWidth() + padding;
            }

            if (subText != null && !"".equals(subText)) {
                paint.setTextSize(subTextSize);
                paint.setTypeface(typeface);
                w += paint.measureText(subText) + padding;
            }
        }

        // Rounded to a whole pixel but still returned as a float.
        return Math.round(w);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		// useAltIcon swaps in iconAlt. If iconAlt is null, no left icon is drawn.
		Bitmap icon = useAltIcon ? iconAlt : iconNormal;

		// 1: draw background
		int h = 0;
        int w = 0;

        // h and w hold the right icon's drawn size. They stay 0 when there is no right icon and no
        // positive override.
        if (rightIconHeight > 0) {
            h = rightIconHeight;
        } else if (rightIcon != null) {
			h = rightIcon.getHeight();
		}

        if (rightIconWidth > 0) {
            w = rightIconWidth;
        } else if (rightIcon != null) {
            w = rightIcon.getWidth();
        }

		// While highlighted and pressed, only hilightColor is used. If it is 0, no background is
		// drawn even when backgroundColor is set.
		boolean drawBg = false;

		if ((hilightEnabled && pressed)) {
			if (hilightColor != 0) {
				paint.setColor(hilightColor);
				drawBg = true;
			}
		} else {
			if (backgroundColor != 0) {
				paint.setColor(backgroundColor);
				drawBg = true;
			}
		}

		if (drawBg) {
            // The shadow is applied only to the background fill and cleared afterwards, so the
            // borders, icons and arrow drawn later carry none.
            if (shadowRadius > 0) {
                paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

			if (cornerRadius == 0) {
				canvas.drawRect(bounds, paint);
			} else if (cornerStyle == CORNER_ROUND) {
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			} else if (cornerStyle == CORNER_TOP) {
				// Traces the rectangle with its two top corners as quarter arcs of radius
				// cornerRadius and a square bottom, then fills the path.
				clipPath.reset();
				clipPath.moveTo(bounds.left, bounds.top + cornerRadius);

                if (arcRect == null) arcRect = new RectF();
                arcRect.left = bounds.left;
                arcRect.top = bounds.top;
                arcRect.right = bounds.left + cornerRadius * 2;
                arcRect.bottom = bounds.top + cornerRadius * 2;
				clipPath.addArc(arcRect, 180, 90);

				clipPath.lineTo(bounds.right - cornerRadius, bounds.top);

                arcRect.left = bounds.right - cornerRadius * 2;
                arcRect.top = bounds.top;
                arcRect.right = bounds.right;
                arcRect.bottom = bounds.top + cornerRadius * 2;
				clipPath.addArc(arcRect, -90, 90);

				clipPath.lineTo(bounds.right, bounds.bottom);
				clipPath.lineTo(bounds.left, bounds.bottom);
				clipPath.lineTo(bounds.left, bounds.top + cornerRadius);
				clipPath.close();
				canvas.drawPath(clipPath, paint);
			} else if (cornerStyle == CORNER_BOTTOM) {
				// Mirror of the top case: the two bottom corners are rounded and the top edge is
				// square.
				clipPath.reset();
				clipPath.moveTo(bounds.right, bounds.bottom - cornerRadius);

                if (arcRect == null) arcRect = new RectF();
                arcRect.left = bounds.right - cornerRadius * 2;
                arcRect.top = bounds.bottom - cornerRadius * 2;
                arcRect.right = bounds.right;
                arcRect.bottom = bounds.bottom;
				clipPath.addArc(arcRect, 0, 90);

				clipPath.lineTo(bounds.left + cornerRadius, bounds.bottom);

                arcRect.left = bounds.left;
                arcRect.top = bounds.bottom - cornerRadius * 2;
                arcRect.right = bounds.left + cornerRadius * 2;
                arcRect.bottom = bounds.bottom;
				clipPath.addArc(arcRect, 90, 90);

				clipPath.lineTo(bounds.left, bounds.top);
				clipPath.lineTo(bounds.right, bounds.top);
				clipPath.lineTo(bounds.right, bounds.bottom - cornerRadius);
				clipPath.close();
				canvas.drawPath(clipPath, paint);
			}

            if (shadowRadius > 0) {
                paint.setShadowLayer(0, 0, 0, 0);
            }
		}

        // 2: border
		if (borderEnabled) {
			paint.setStrokeWidth(borderWidth);
			paint.setColor(borderColor);
			paint.setStyle(Style.STROKE);
			
			// Separate side lines are drawn only when the corners are not all rounded. With
			// CORNER_ROUND and a radius, the full rounded outline is stroked and the side digits
			// are ignored.
			if (cornerRadius == 0 || cornerStyle != CORNER_ROUND) {
                if (borderLeft == SIDE_START) {
                    canvas.drawLine(0, 0, 0, bounds.bottom, paint);
                }

                // The top line is hidden while a linked label is pressed. When linkedToggle is
                // set, it is also hidden while this label is pressed.
                if (borderTop != SIDE_NONE
                        && (!linkedToggle || !pressed)
                        && linkState != STATE_PRESSED) {
                    canvas.drawLine(
                            (borderTop == SIDE_FULL || borderTop == SIDE_CENTER) ? padding : 0,
                            0,
                            (borderTop == SIDE_FULL || borderTop == SIDE_END) ? (bounds.right - padding) : bounds.right,
                            0,
                            paint);
                }

                if (borderRight == SIDE_START) {
                    canvas.drawLine(bounds.right - 0, 0, bounds.right - 0, bounds.bottom, paint);
                }

                if (borderBottom != SIDE_NONE) {
                    canvas.drawLine(
                            (borderBottom == SIDE_FULL || borderBottom == SIDE_CENTER) ? padding : 0,
                            bounds.bottom - 0,
                            (borderBottom == SIDE_FULL || borderBottom == SIDE_END) ? (bounds.right - padding) : bounds.right,
                            bounds.bottom - 0,
                            paint);
                }
			} else {
				canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			}
			
			// Switches back to fill, because the text and icons below expect a filled paint.
			paint.setStyle(Style.FILL);
		}

        // 3: left icon
		int leftIconW = leftIconWidth;
		int leftIconH = leftIconHeight;
		// When there is no icon, the WRAP_CONTENT values remain -2. Every later use of them checks
		// icon first.
		if (leftIconW == LayoutParams.WRAP_CONTENT
				|| leftIconH == LayoutParams.WRAP_CONTENT) {
			if (icon != null) {
				leftIconW = icon.getWidth();
				leftIconH = icon.getHeight();
			}
		}

        // 4: text
		float x = -1, y = -1;
		FontMetrics fm = null;

		if (text != null && !"".equals(text)) {
			// A hilightTextColor of -2 keeps textColor while pressed.
			if (hilightEnabled && pressed && hilightTextColor != -2) {
				paint.setColor(hilightTextColor);
			} else {
				paint.setColor(textColor);
			}
			paint.setTextSize(textSize);
			paint.setTypeface(typeface);
			fm = paint.getFontMetrics();
			
			float tw = paint.measureText(text);

			// Gravity.CENTER sets neither the START nor the END bits, so it falls through to the
			// centered branch.
			if ((gravity & Gravity.START) == Gravity.START) {
                if (compact) {
                    x = padding;
                } else {
                    // Leaves padding before the icon and another padding between the icon and the
                    // text.
                    x = (icon != null) ? (padding * 2 + leftIconW) : padding;
                }
			} else if ((gravity & Gravity.END) == Gravity.END) {
			    // Moves left past the right icon and the arrow so that right-aligned text does not
			    // overlap them.
			    x = bounds.right - tw - padding;

                if (!compact) {
                    if (rightIcon != null) {
                        x -= padding + w;
                    }

                    if (arrowVisible) {
                        x -= arrowWidth + padding;
                    }
                }
            }

            else { // gravity center
				if (!compact && icon != null && iconCentered) {
					// Centers the icon, padding and text as one group. For example, with width
					// 200, text 80, icon 24 and padding 8, x = (120+24+8)/2 = 76, and the icon
					// later lands at 76-32 = 44, the centered start of the 112px group.
					x = ((bounds.right - tw) + leftIconW + padding) / 2;
				} else {
					x = (bounds.right - tw) / 2;
				}
			}
			
			if ((gravity & Gravity.TOP) == Gravity.TOP) {
				if (compact && icon != null) {
					y = padding * 2 + leftIconH - fm.ascent;
				} else {
					// fm.ascent is negative, so subtracting it moves the baseline down so the text
					// top sits at padding.
					y = padding - fm.ascent;
				}
			} else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
				y = bounds.bottom - padding - fm.descent;
			} else { // gravity center
				if (compact && icon != null && iconCentered) {
					// Vertically centers the icon, padding and text block. The baseline ends up
					// below the icon and its padding.
					y = (bounds.bottom - (fm.descent - fm.ascent) - padding - leftIconH) / 2 + leftIconH + padding - fm.ascent;
				} else {
					// Centers the glyph box. For example, height 48 with ascent -15 and descent 4
					// gives y = (48-4+15)/2 = 29.5, so the text spans 14.5 to 33.5 around a
					// midpoint of 24.
					y = (bounds.bottom - fm.descent - fm.ascent) / 2;
				}
			}

            if (textShadow) {
                paint.setShadowLayer(2, 1, 1, 0xFF000000);
            }
			canvas.drawText(text, x, y, paint);
            if (textShadow) {
                paint.setShadowLayer(0, 0, 0, 0);
            }

			// The sub text step below never sets a typeface, so this reset makes the sub text draw
			// in the default face.
			if (typeface != Typeface.DEFAULT) {
				paint.setTypeface(Typeface.DEFAULT);
			}
		}

		if (icon != null) {
		    float l, t;

			if (iconCentered) {
			    if (compact) {
                    // Places the icon's top at the top of the block computed for the text, so the
                    // icon sits one padding above the text.
                    if (y > -1) t = y - (padding + leftIconH - fm.ascent);
                    else t = (bounds.bottom - leftIconH) / 2;
                    l = (bounds.right - leftIconW) / 2;
                }
                else {
                    // Puts the icon one padding left of the centered text's x. Without text, the
                    // icon alone is centered.
                    if (x > -1) l = (x - (padding + leftIconW));
                    else l = (bounds.right - leftIconW) / 2;
                    t = (bounds.bottom - leftIconH) / 2;
                }
			} else {
                if (compact) {
                    l = (bounds.right - leftIconW) / 2;
                    t = padding;
                }
                else {
                    l = padding;
                    t = (bounds.bottom - leftIconH) / 2;
                }
			}
			
			// Skips recycled bitmaps, since drawing one makes Canvas throw.
			if (!icon.isRecycled()) {
                dstRect.left = l;
                dstRect.top = t;
                dstRect.right = l + leftIconW;
                dstRect.bottom = t + leftIconH;
				canvas.drawBitmap(icon, null, dstRect, paint);
			}
		}

		// 5: arrow
		float right = bounds.right;
		if (arrowVisible) {
			paint.setStrokeWidth(arrowStrokeWidth);
			paint.setColor(arrowColor);
			paint.setStrokeCap(Cap.SQUARE);
			right -= padding + arrowWidth;
			
			// The two strokes meet at the vertical middle, one padding in from the right edge, and
			// form a ">" arrowHeight tall.
			canvas.drawLine(
			        right,
                    (bounds.bottom - arrowHeight) / 2,
                    bounds.right - padding,
                    bounds.bottom / 2,
                    paint);

            canvas.drawLine(
                    right,
                    (bounds.bottom + arrowHeight) / 2,
                    bounds.right - padding,
                    bounds.bottom / 2,
                    paint);
		}

		// 5.1 right icon
		if (rightIcon != null) {
            // The source rectangle is the whole bitmap, which is scaled into a w by h box.
            if (srcRect == null) srcRect = new Rect();
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = rightIcon.getWidth();
            srcRect.bottom = rightIcon.getHeight();

            if (arcRect == null) arcRect = new RectF();
            // The icon's right edge sits one padding left of the arrow, or of the edge when no
            // arrow is drawn.
            arcRect.right = right - padding;
            right -= padding + w;
            arcRect.left = right;

            // Top and bottom gravity put the icon flush with the view's edge, ignoring padding.
            if ((rightIconGravity & Gravity.TOP) == Gravity.TOP) {
                arcRect.top = 0;
            } else if ((rightIconGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                arcRect.top = bounds.bottom - h;
            } else {
                arcRect.top = (bounds.bottom - h) / 2;
            }
            arcRect.bottom = arcRect.top + h;
            // A null paint draws the bitmap with default settings, so the shared paint's color and
            // stroke have no effect on it.
            canvas.drawBitmap(rightIcon, srcRect, arcRect, null);
		}

		// 6: aux text
		if (subText != null && !"".equals(subText)) {
			paint.setColor(subTextColor);
			paint.setTextSize(subTextSize);

			fm = paint.getFontMetrics();
			// In compact mode the sub text is centered along the bottom edge. Otherwise it sits
			// vertically centered, ending one padding left of the right cursor.
			if (compact) {
                x = (bounds.right - paint.measureText(subText)) / 2;
                y = bounds.bottom - fm.descent - padding;
            } else {
                x = right - (paint.measureText(subText) + padding);
                y = (bounds.bottom - fm.descent - fm.ascent) / 2;
            }

            if (textShadow) {
                paint.setShadowLayer(2, 1, 1, 0xFF000000);
            }
            canvas.drawText(subText, x, y, paint);
            if (textShadow) {
                paint.setShadowLayer(0, 0, 0, 0);
            }
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Shrinks bounds so the background shadow fits inside the view. For example, width 100
        // with shadowDx 4 and radius 6 gives bounds from 0 to 90. A negative offset shifts the
        // left edge instead, and zero insets both sides by the radius.
        if (shadowRadius > 0) {
            if (shadowDx > 0) {
                bounds.left = 0;
                bounds.right = (right - left) - shadowDx - shadowRadius;
            } else if (shadowDx < 0) {
                bounds.left = 0 - shadowDx + shadowRadius;
                bounds.right = right - left;
            } else {
                bounds.left = shadowRadius;
                bounds.right = (right - left) - shadowRadius;
            }

            if (shadowDy > 0) {
                bounds.top = 0;
                bounds.bottom = (bottom - top) - shadowDy - shadowRadius;
            } else if (shadowDy < 0) {
                bounds.top = 0 - shadowDy + shadowRadius;
                bounds.bottom = (bottom - top);
            } else {
                bounds.top = shadowRadius;
                bounds.bottom = (bottom - top) - shadowRadius;
            }
        } else {
            // Without a shadow, only the right and bottom edges are updated.
            bounds.right = right - left;
            bounds.bottom = bottom - top;
        }

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clickable views consume every event by returning true. Highlighting changes only when
		// hilightEnabled is set, and each change is passed to linkedView.
		if (this.isClickable()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (hilightEnabled) {
						pressed = true;

						invalidate();

						if (linkedView != null) {
							linkedView.setLinkedPressed(true);
						}
					}

					break;

				case MotionEvent.ACTION_UP:
					if (hilightEnabled) {
						pressed = false;
						invalidate();

						if (linkedView != null) {
							linkedView.setLinkedPressed(false);
						}
					}

					// Clicks only when the release lands inside bounds, so dragging out and
					// releasing cancels the click.
					if (!isOutside(event.getX(), event.getY())) {
						performClick();
					}

					break;

                case MotionEvent.ACTION_MOVE:
                    // Leaving bounds drops the highlight. Moving back inside does not restore it.
                    if (isOutside(event.getX(), event.getY()) && hilightEnabled) {
                        pressed = false;
                        invalidate();

                        if (linkedView != null) {
                            linkedView.setLinkedPressed(false);
                        }
                    }
                    break;

				case MotionEvent.ACTION_CANCEL:
					if (hilightEnabled) {
						pressed = false;
						invalidate();

						if (linkedView != null) {
							linkedView.setLinkedPressed(false);
						}
					}

					break;
			}
		} else {
			// A non-clickable view still consumes touches when passThroughTouch is set, so views
			// underneath do not receive them.
			if (passThroughTouch) {
				return true;
			}

			return false;
		}

		return true;
	}

	/**
	 * Unlike setHilightColors, this leaves hilightTextColor unchanged.
	 */
	public void setHilighted(int hcolor) {
		this.hilightEnabled = true;
		this.hilightColor = hcolor;

		this.setClickable(true);
	}

	/**
	 * Keeps clickability tied to whether a listener is set, so clearing the listener also stops
	 * onTouchEvent from handling presses.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);

		if (l == null) {
			setClickable(false);
		} else {
			setClickable(true);
		}
	}
}
