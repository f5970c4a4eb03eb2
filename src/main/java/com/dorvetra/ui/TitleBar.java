/*
 * A title bar view group that stacks a BarView background and a MarqueeView title, both filling
 * its bounds. The first construction in a process decodes a shared background bitmap and sets the
 * static bar sizes from the screen scale; later bars reuse them. Redraw requests on the bar are
 * forwarded to both children. dispatchDraw copies a non-zero barColor into backgroundColor before
 * the children draw.
 */
package com.dorvetra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.dorvetra.park.R;
import com.dorvetra.util.AppManager;

@SuppressLint("ViewConstructor") public class TitleBar extends ViewGroup{
	
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;
	private static final int STATE_DONE = 2;
	private static final int DURATION_SHORT = 100;
	private static final int DURATION_LONG = 20000;
	private static final float ZOOM_FACTOR = 1.8f;
	
	public static final int DEFAULT_HEIGHT_DP = 48;
	public static final int ALIGN_NONE = 0;
	public static final int ALIGN_CENTER = 1;	
	

	private static final int MARGIN_LARGE = 110;
	private static final int MARGIN_MEDIUM = 32;
	private static final int MARGIN_SMALL = 16;
	private static final int ICON_HEIGHT = 96;

	int selectedIndex = -1;
	public String title;
	public String subtitle = null;
	public Bitmap icon = null;
	
	public boolean enabled = true;
	public boolean animating = false;
	public int backgroundColor = 0x0;
	/** Other-version name of the bar colour: drawn as backgroundColor when set (0 keeps it). */
	public int barColor = 0;
	public int textColor = 0xffff992a;
	
	BarActionListener listener;
	int pressedIndex;
	int pendingIndex;
	/** The title's left edge (BarView lays the title out between alpha and pressedIndex). */
	int alpha;
	/** Whether the back arrow is drawn and answers taps at the left end. */
	public boolean backVisible = true;

	//选项
	int optionState = 0;
	public boolean expanded = false;
	public boolean optionChecked = false;
	
	Matrix matrix;
	Rect bounds;
	static Bitmap backgroundBitmap = null;
	
	Activity activity;
	
	static public int titleBarHeight;
	PointF touchPoint;
	boolean ready = false;
	
	private BarView titleBackground;
	MarqueeView titleText;
	
	//尺寸
	public static int titleBarWidth = 0;
	/** Other-version name of the bar height (titleBarWidth), known once a bar was built. */
	public static int barHeight = 0;

	
	final synchronized boolean isReady() {
		return this.ready;
	}
	
	/**
	 * 设置标题右边按钮状态。
	 */
	public void setOptionState(boolean checked, boolean immediately){
		optionChecked = checked;
		// optionState is 2 when checked and 0 otherwise; with immediately false, the change shows
		// only on the next redraw.
		optionState = optionChecked?2:0;
		if(immediately){
			invalidate();
		}
	}
	
	public TitleBar(Activity activity, BarActionListener listener){
		super(activity);
		this.activity = activity;		
		this.listener = listener;
		
		// enabled is already true here because field initializers run before the constructor body,
		// so only the null bitmap decides.
		if (backgroundBitmap == null && this.enabled){
			
			float scaleWidth = AppManager.getScaleWidth(activity);
			//根据屏幕宽度计算一切所需的尺寸
			backgroundBitmap = AppManager.decodeResource(activity.getApplicationContext().getResources(), R.drawable.park_title_back);
			
			// For example, scale 1.5 gives titleBarHeight 144 and titleBarWidth (and barHeight)
			// 165.
			titleBarHeight = Math.round(ICON_HEIGHT * scaleWidth);
			titleBarWidth =Math.round(MARGIN_LARGE * scaleWidth);
			barHeight = titleBarWidth;
		}
		
		// Also process-wide: the first bar creates it and every later bar reuses it.
		if (paint == null) {
			paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.LEFT);
		
		}
		
		titleBackground = new BarView(this,activity);
		titleText = new MarqueeView(this,activity);
		
		// Added in this order so the title draws above the background.
		this.addView(titleBackground);
		this.addView(titleText);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Once copied, setting barColor back to 0 leaves the copied colour in backgroundColor.
		if (barColor != 0)
			backgroundColor = barColor;
		super.dispatchDraw(canvas);
	}

	@Override
	public void invalidate() {
		// The null checks cover calls made before the constructor has created the children.
		if(this.titleBackground!=null)
			this.titleBackground.invalidate();
		if(this.titleText!=null)
			this.titleText.invalidate();
		super.invalidate();
	}

	   /**
	    * 布局改变的时候改变两个子布局的位置
	    */
	   @Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			// Runs only when the bounds change; both children are laid out to the full bar size in
			// local coordinates.
			if(changed){
				titleBackground.layout(0, 0, right - left, bottom - top);
				titleText.layout(0, 0, right - left, bottom - top);
			}
		}

	@Override
	public void postInvalidate() {
		// There are no null checks here, so this must not run before the constructor has created
		// both children.
		this.titleText.postInvalidate();
		this.titleBackground.postInvalidate();
		super.postInvalidate();
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		// Stores the colour only and skips the View implementation, so the view's own background
		// is not changed.
		this.backgroundColor = backgroundColor;
	}

	/**
	 * 设置标题右侧按钮的动画状态
	 */
	public void setOptionAnimating(boolean animating){
		this.titleBackground.setRotating(animating);
	}

	public void setTitle(String title){
		this.title=title;
		// Resets the title view's scroll state, then asks the bar and both children to redraw.
		this.titleText.resetScroll();
		this.postInvalidate();
	}
	
	static Paint paint=null;

}
