/*
 * Title bar that paints its background, a back arrow on the left, a centred title and an optional
 * right-hand text or icon, and turns touches into OptionCallback events. The arrow bitmap, the
 * paint and the bar size are static and built once by the first instance. onDraw records
 * rightBoundary, the left edge of the right option's hit area, for onTouchEvent to use, while
 * pressedState picks which side gets secondaryColor. setOptionAnimating starts a TitleAnimRunnable
 * thread that keeps invalidating the icon while onDraw rotates it a step per frame.
 */
package com.dorvetra.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.app.XbApplication;

@SuppressLint("ViewConstructor")
public class TitleBarView extends View {
	private static final int STROKE_WIDTH_DP = 2;
	private static final int SWIPE_LIMIT = 100;
	private static final int LONG_DELAY = 20000;
	private static final float ROTATE_STEP_DEGREES = 1.8f;
	public static final int TITLE_SIZE_DP = 48;
	public static final int MODE_NORMAL = 0;
	public static final int MODE_PRESSED = 1;
	/**
	 * Set by getBackImage on first construction, together with barHeight.
	 */
	public static int leftButtonWidth;
	private static final int BAR_HEIGHT_DP = 110;
	private static final int BACK_ICON_WIDTH_DP = 32;
	private static final int PADDING_DP = 16;
	private static final int LEFT_BUTTON_DP = 96;
	private static final int SUBTITLE_SIZE_DP = 32;
	private static final int BACK_ICON_HEIGHT_DP = 48;
	private static final int STATE_RESET = 0;
	private static final int STATE_ACTIVE = 1;
	private static Bitmap backImage = null;
	private static Paint sharedPaint = null;
	/**
	 * -1 means no right option is drawn, so touches to the right of the back button are ignored.
	 */
	private int rightBoundary = -1;
	public static int barHeight = 0;
	public String title;
	private OptionCallback callback;
	public String text = null;
	public Bitmap icon = null;
	public boolean showBackIcon = true;
	public boolean hasShadow = false;
	public int backgroundColor = 0;
	public int secondaryColor = 0;
	/**
	 * Holds a sum of MODE_ and STATE_ constants: 0 idle, 1 back pressed, 2 right option pressed or
	 * toggled on.
	 */
	private int pressedState = STATE_RESET;
	public boolean toggleMode = false;
	public boolean toggled = false;
	private boolean animating = false;
	private Matrix rotateMatrix;
	private PointF rotatePivot;
	Rect animRect;

	/**
	 * Synchronized so the animation thread sees the updates made by setOptionAnimating.
	 */
	final synchronized boolean isAnimating() {
		return animating;
	}

	public TitleBarView(OptionCallback callback) {
		super(XbApplication.getAppContext());
		this.callback = callback;
		if (sharedPaint == null) {
			sharedPaint = new Paint();
			sharedPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			sharedPaint.setColor(0xffffffff);
			sharedPaint.setTextAlign(Align.LEFT);
		}
		backImage = getBackImage();
	}

	/**
	 * Draws a left-pointing chevron as two lines from the middle of the left edge to the right
	 * corners; it needs sharedPaint, which the constructor creates first.
	 */
	private Bitmap getBackImage() {
		// create back icon
		if (backImage == null) {
			float backIconWidth = ScreenUtil.toPixelsFloat(BACK_ICON_WIDTH_DP);
			float backIconHeight = ScreenUtil.toPixelsFloat(BACK_ICON_HEIGHT_DP);
			backImage = Bitmap.createBitmap(Math.round(backIconWidth), Math.round(backIconHeight), Bitmap.Config.ARGB_8888);
			sharedPaint.setStrokeWidth(ScreenUtil.toPixelsFloat(STROKE_WIDTH_DP));
			Canvas canvas = new Canvas(backImage);
			canvas.drawColor(0x00000000);
			canvas.drawLine(0.0f, backIconHeight / 2.0f, backIconWidth, 0.0f, sharedPaint);
			canvas.drawLine(0.0f, backIconHeight / 2.0f, backIconWidth, backIconHeight, sharedPaint);
			leftButtonWidth = ScreenUtil.toPixels(LEFT_BUTTON_DP);
			barHeight = ScreenUtil.toPixels(BAR_HEIGHT_DP);
		}
		return backImage;
	}

	public static int getBarHeight() {
		return barHeight;
	}

	public void setToggled(boolean toggled, boolean refresh) {
		this.toggled = toggled;
		// Toggled on uses the right-side pressed state, 2; toggled off resets to 0.
		this.pressedState = toggled ? MODE_PRESSED + STATE_ACTIVE : STATE_RESET;
		if (refresh)
			invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int screenWidth = ScreenUtil.screenWidth;
		// Holds the 16 dp side padding, used as the margin for the back icon and the right-hand
		// option.
		float backIconWidth = ScreenUtil.toPixelsFloat(PADDING_DP);
		float textWidth = -1, x = -1, y = -1;

		// Shadow mode fills the whole bar once and ignores pressedState.
		if (this.hasShadow) {
			// draw with shadow
			sharedPaint.setColor(backgroundColor);
			sharedPaint.setShadowLayer(2.0f, 0, 2.0f, 0xff000000);
			canvas.drawRect(0, 0, screenWidth, barHeight, sharedPaint);
			sharedPaint.setShadowLayer(0, 0, 0, 0x00);
			sharedPaint.setColor(0xffffffff);
		} else {
			// draw with background
			if (pressedState == MODE_NORMAL + STATE_ACTIVE) {
				// Back pressed: the left button area gets secondaryColor and the rest gets the
				// normal background.
				if (secondaryColor != 0) {
					sharedPaint.setColor(secondaryColor);
					canvas.drawRect(0, 0, leftButtonWidth, barHeight, sharedPaint);
				}
				if (this.backgroundColor != 0) {
					sharedPaint.setColor(backgroundColor);
					canvas.drawRect(leftButtonWidth, 0, screenWidth, barHeight, sharedPaint);
				}
			} else if (pressedState == MODE_PRESSED + STATE_ACTIVE) {
				// Right option pressed: the split moves to rightBoundary, and the right-hand part
				// is tinted.
				if (backgroundColor != 0) {
					sharedPaint.setColor(backgroundColor);
					canvas.drawRect(0, 0, rightBoundary, barHeight, sharedPaint);
				}
				if (secondaryColor != 0) {
					sharedPaint.setColor(secondaryColor);
					canvas.drawRect(rightBoundary, 0, screenWidth, barHeight, sharedPaint);
				}
			} else if (backgroundColor != 0) {
				sharedPaint.setColor(backgroundColor);
				canvas.drawRect(0, 0, screenWidth, barHeight, sharedPaint);
			}
			// Resets to white because the texts below draw with this shared paint.
			sharedPaint.setColor(0xffffffff);
		}

		// draw back icon
		if (showBackIcon) {
			Bitmap aBackImage = getBackImage();
			y = (barHeight - aBackImage.getHeight()) / 2.0f;
			canvas.drawBitmap(aBackImage, backIconWidth, y, null);
		}

		// draw right text
		if (text != null && !"".equals(text)) {
			sharedPaint.setTextSize(ScreenUtil.toPixelsFloat(SUBTITLE_SIZE_DP));
			Paint.FontMetrics fm = sharedPaint.getFontMetrics();
			textWidth = sharedPaint.measureText(text);
			y = (barHeight - fm.descent - fm.ascent) / 2.0f;
			x = screenWidth - textWidth - backIconWidth;
			canvas.drawText(text, x, y, sharedPaint);
			// The hit area covers the text plus padding on both sides: a screen of 1080, text of
			// 120 and padding of 40 give 1080 - 200 = 880.
			this.rightBoundary = screenWidth - Math.round(backIconWidth * 2 + textWidth);
		}
		// draw right icon
		else if (icon != null) {
			// draw with animation
			if (rotateMatrix != null) {
				// Each frame adds 1.8 degrees around the icon centre, so a full turn takes 200
				// draws.
				rotateMatrix.postRotate(ROTATE_STEP_DEGREES, rotatePivot.x, rotatePivot.y);
				canvas.drawBitmap(icon, rotateMatrix, null);
			} else {
				x = screenWidth - icon.getWidth() - backIconWidth;
				y = (barHeight - icon.getHeight()) / 2.0f;
				canvas.drawBitmap(icon, x, y, null);
			}
			this.rightBoundary = screenWidth - Math.round(backIconWidth * 2 + icon.getWidth());
		}

		// check clickable
		if (text == null || "".equals(text)) {
			// With neither text nor icon, the right option takes no touches.
			if (icon == null)
				if (rightBoundary != -1)
					rightBoundary = -1;
		}

		// draw text at middle
		sharedPaint.setTextSize(ScreenUtil.toPixelsFloat(TITLE_SIZE_DP));
		if (title != null && !"".equals(title)) {
			textWidth = sharedPaint.measureText(title);
			Paint.FontMetrics fm = sharedPaint.getFontMetrics();
			y = (barHeight - fm.descent - fm.ascent) / 2.0f;
			x = (screenWidth - textWidth) / 2.0f;
			canvas.drawText(title, x, y, sharedPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() != 1)
			return false;

		boolean consumed = false;
		float x = event.getX();
		int action = event.getAction();

		// back button
		if (showBackIcon && x <= leftButtonWidth) {
			consumed = true;
			if (action == MotionEvent.ACTION_DOWN) {
				if (secondaryColor != 0) {
					pressedState = STATE_ACTIVE;
					this.invalidate();
				}
			} else if (action == MotionEvent.ACTION_UP) {
				if (secondaryColor != 0) {
					pressedState = STATE_RESET;
					this.invalidate();
				}
				if (callback != null)
					callback.onOptionSelected(0);
				else
					XbApplication.getCurrentActivity().finish();
			}
		}
		// check buttons
		else if (rightBoundary > -1) {
			if (x > rightBoundary) {
				consumed = true;
				if (action == MotionEvent.ACTION_DOWN) {
					if (secondaryColor != 0) {
						// In toggle mode a press tints only when not yet toggled; the release then
						// flips toggled, keeping state 2 when it turns on and resetting when it
						// turns off.
						if (toggleMode) {
							if (!toggled)
								pressedState = MODE_PRESSED + STATE_ACTIVE;
						} else {
							pressedState = MODE_PRESSED + STATE_ACTIVE;
						}
						this.invalidate();
					}
				} else if (action == MotionEvent.ACTION_UP) {
					if (toggleMode) {
						if (toggled) {
							toggled = false;
							pressedState = STATE_RESET;
						} else {
							toggled = true;
						}
					} else {
						pressedState = STATE_RESET;
					}
					this.invalidate();
					// Option 1 fires on every release inside the hit area, whatever the toggle
					// state.
					if (callback != null)
						callback.onOptionSelected(1);
				}
			}
		}

		// Returns true only for touches in a button area; ACTION_UP arrives only after ACTION_DOWN
		// was consumed.
		return consumed;
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	
	/**
	 * Stopping clears the rotation so the icon is drawn upright again. Starting with an icon
	 * builds the matrix once, placing the icon at its usual right-hand spot with the pivot at its
	 * centre, then starts a new TitleAnimRunnable thread on each such call.
	 */
	public void setOptionAnimating(boolean animating) {
		synchronized (this) {
			this.animating = animating;
		}
		if (!animating) {
			rotateMatrix = null;
			postInvalidate();
		}
		if (animating && icon != null) {
			if (rotateMatrix == null) {
				rotateMatrix = new Matrix();
				animRect = new Rect();
				rotatePivot = new PointF();
				animRect.left = Math.round(rotatePivot.x = ScreenUtil.screenWidth - icon.getWidth() - ScreenUtil.toPixelsFloat(PADDING_DP));
				animRect.top = Math.round(rotatePivot.y = (barHeight - icon.getHeight()) / 2.0f);
				rotateMatrix.setTranslate(rotatePivot.x, rotatePivot.y);
				animRect.right = animRect.left + icon.getWidth();
				animRect.bottom = animRect.top + icon.getHeight();
				rotatePivot.x += icon.getWidth() / 2.0f;
				rotatePivot.y += icon.getHeight() / 2.0f;
			}
			new Thread(new TitleAnimRunnable(this)).start();
		}
	}

	public void setTitle(String title) {
		this.title = title;
		postInvalidate();
	}
}
