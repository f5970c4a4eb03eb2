/*
 * Draws a bottom menu bar with one icon per equal-width slot and turns taps into a selected index.
 * The bar's top edge can rise into a centred circular bump. The setters only store settings and
 * return the view for chaining. build() must then run once, before the view is drawn or touched,
 * to fill in defaults and to decode and scale the icons. A tap on an item swaps its icon to the
 * selected variant and the old item's icon back to normal, recycles the replaced bitmaps and
 * reports the new index to the IndexListener. The bar height is static, so every instance shares
 * it.
 */
package com.dorvetra.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.app.XbApplication;

public class MenuBarView extends View {
	public static final int FLAG_ANTI_ALIAS=0x00000001;
	private static final int DEFAULT_BAR_HEIGHT_DP=144, DEFAULT_STROKE_COLOR=0xffa6a6a6, DEFAULT_FILL_COLOR=0xfff7f7f7;
	/**
	 * Shared by all instances and readable through getBarHeight() without an instance. build()
	 * sets the default only while this is still 0, so a height set through setBarHeight or
	 * setIconMargins on any instance takes precedence.
	 */
	private static int barHeight=0;
	/**
	 * progress is the y at which every icon's bottom edge sits. arcTop is how far the straight top
	 * edge lies below the view's top. arcRadius is the radius of the bump circle, whose top
	 * touches y=0.
	 */
	private float itemWidth, strokeWidth, arcTop=0, arcRadius=0, progress;
	private int[] normalIcons, selectedIcons;
	private Bitmap[] bitmaps;
	private boolean selectedEnabled=true;
	private Paint paint;
	private Path path;
	private RectF bounds;
	private int barWidth, highlightColor, fillColor, strokeColor;
	private int count, currentIndex=0;
	private int iconTop=0, iconSize=0;
	private IndexListener listener;
	public MenuBarView(IndexListener l) { 
		super(XbApplication.getAppContext()); 
		paint=new Paint();
		paint.setFlags(FLAG_ANTI_ALIAS);
		paint.setAntiAlias(true);
		bounds=new RectF(); path=new Path();
		listener=l;
		this.setBackgroundColor(0x0);
	}
	public static int getBarHeight() { return barHeight; }
	private void setCurrentMenuIndex(int newIndex) {
		// A repeat of the current index and out-of-range indexes are ignored, so the listener
		// hears only real changes; bitmaps must already exist, so build() has to have run.
		if(currentIndex==newIndex || newIndex<0 || newIndex>=bitmaps.length) return;
		Bitmap b=bitmaps[currentIndex];
		// Each new bitmap is stored before the old one is recycled, so the array never holds a
		// recycled bitmap that onDraw could reach.
		bitmaps[currentIndex]= sizeIcon(ScreenUtil.decodeResource(normalIcons[currentIndex]));
		b.recycle();
		b=bitmaps[newIndex];
		// The selected variant is used only when selectedIcons has exactly one entry per item;
		// otherwise the selected slot shows its normal icon too.
		bitmaps[newIndex] = sizeIcon(ScreenUtil.decodeResource((selectedIcons!=null && selectedIcons.length==count) ? selectedIcons[newIndex]:normalIcons[newIndex]));
		b.recycle(); invalidate();
		currentIndex=newIndex;
		if(listener!=null) listener.onIndexChanged(newIndex);
	}
	public MenuBarView build() {
		float scale=ScreenUtil.scale;
		// count comes from normalIcons, so setNormalIcons must be called first; with an empty
		// array the integer division for itemWidth throws ArithmeticException.
		Bitmap b; count=normalIcons.length;
		bitmaps=new Bitmap[count];
		strokeWidth=1f * scale;
		barWidth= ScreenUtil.screenWidth;
		if(barHeight==0) barHeight=Math.round(DEFAULT_BAR_HEIGHT_DP*scale);
		if(strokeColor==0) strokeColor=DEFAULT_STROKE_COLOR;
		if(fillColor==0) fillColor=DEFAULT_FILL_COLOR;
		selectedEnabled=(selectedIcons!=null);
		// This is integer division: 1080 pixels over 5 items gives 216 per slot, and with 1000
		// over 3 the last pixel column lies outside every slot.
		itemWidth=barWidth/count;
		currentIndex=0;
		for(int i=0; i<count; i++) {
			b= ScreenUtil.decodeResource((i==currentIndex && selectedIcons!=null && selectedIcons.length==count) ? selectedIcons[i]:normalIcons[i]);
			bitmaps[i] = sizeIcon(b);
		}
		// An explicit iconTop puts the icon bottoms at iconTop plus the first icon's height.
		// Otherwise the icons are centred vertically: a bar of 432 and an icon of 96 give progress
		// 264, so the icons span 168 to 264.
		if(progress==0 && iconTop>0) progress=iconTop+bitmaps[0].getHeight();
		if(progress==0) progress=(barHeight+bitmaps[0].getHeight())/2;
		return this;
	}
	public MenuBarView setProgress(float progress) {
		this.progress=progress; 
		return this;
	}
	public MenuBarView setArc(float top, float radius) {
		arcTop=top; arcRadius=radius;
		return this;
	}
	public MenuBarView setFillColor(int color) {
		fillColor=color; 
		return this;
	}
	public MenuBarView setNormalIcons(int... normalIcons) { 
		this.normalIcons= normalIcons; 
		return this;
	}
	public MenuBarView setHighlightColor(int color) { 
		highlightColor=color; 
		return this;
	}
	public MenuBarView setSelectedIcons(int... selectedIcons) { 
		this.selectedIcons= selectedIcons; 
		return this;
	}
	public MenuBarView setStrokeColor(int color) {
		strokeColor=color;
		return this;
	}
	/** Icons start iconTop below the bar's top edge; the bar is height high. */
	public MenuBarView setIconMargins(int iconTop, int height) {
		this.iconTop=iconTop;
		barHeight=height;
		return this;
	}
	/** Icons are drawn scaled to size x size (0 keeps the decoded size). */
	public MenuBarView setIconSize(int size) {
		iconSize=size;
		return this;
	}
	private Bitmap sizeIcon(Bitmap b) {
		// The input comes back untouched when no size is set, it is null or it already matches.
		// Otherwise the original is recycled once a distinct scaled copy exists, so callers must
		// not keep using the bitmap they passed in.
		if(iconSize<=0 || b==null || (b.getWidth()==iconSize && b.getHeight()==iconSize)) return b;
		Bitmap scaled=Bitmap.createScaledBitmap(b, iconSize, iconSize, true);
		if(scaled!=b) b.recycle();
		return scaled;
	}
	public MenuBarView setBarHeight(int height) {
		barHeight=height;
		return this;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float arcAngle=0;
		//do fill
		path.moveTo(0, arcTop);
		if(arcTop>0) {
			// This is the half-angle at which the bump circle crosses y=arcTop: with arcRadius 100
			// and arcTop 50, acos(0.5) gives 60, so the arc sweeps 120 degrees, from 210 to 330,
			// centred on straight up at 270.
			arcAngle=(float)(Math.acos((arcRadius -arcTop)/arcRadius)/Math.PI*180);
			bounds.left=barWidth/2-arcRadius; bounds.top=0; bounds.right=bounds.left+arcRadius*2; bounds.bottom=arcRadius*2;
			// addArc starts its own contour at the arc's start. close() later joins the left edge
			// back to that point along y=arcTop, so the filled shape is the rectangle plus the
			// bump.
			path.addArc(bounds, 270-arcAngle, arcAngle*2);
		}
		path.lineTo(barWidth, arcTop);
		path.lineTo(barWidth, barHeight);
		path.lineTo(0, barHeight);
		path.lineTo(0, arcTop);
		path.close();
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
		// The same Path is reused for the border, so it is reset here to keep the fill outline
		// from being stroked.
		path.reset(); path.setFillType(Path.FillType.WINDING);
		//do border
		float sw=strokeWidth/2; 
		// The lines are drawn half a stroke lower so that the stroke's top edge lies on the fill's
		// top edge; when arcTop is 0 this also keeps the stroke inside the view.
		path.moveTo(0, arcTop+sw);
		if(arcTop>0) {
			// dx is where the arc meets y=arcTop: barWidth/2 minus arcRadius times sin(arcAngle).
			// bounds still holds the fill's arc box and is shrunk by sw so the stroked arc stays
			// inside the filled bump.
			float dx=barWidth/2- arcRadius*(float)Math.sin(arcAngle/180f*Math.PI);
			path.lineTo(dx, arcTop+sw);
			bounds.left+=sw; bounds.top+=sw; bounds.right-=sw; bounds.bottom-=sw;
			path.addArc(bounds, 270-arcAngle, arcAngle*2);
		}
		path.lineTo(barWidth, sw+arcTop);
		paint.setColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawPath(path, paint);
		path.reset();

		//draw icons, centered in each item
		bounds.bottom=progress;
		for(int i=0; i<count; i++) {
			Bitmap bitmap= bitmaps[i];
			bounds.left=(itemWidth *i)+(itemWidth-bitmap.getWidth())/2; 
			bounds.right=bounds.left+bitmap.getWidth(); bounds.top=progress-bitmap.getHeight();
			canvas.drawBitmap(bitmap, null, bounds, paint);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		boolean inside;
		switch(me.getAction()) {
		case MotionEvent.ACTION_UP:
			float fx=me.getX(), fy=me.getY();
			// The slot comes from x alone. A tap above arcTop counts only in slot 2, and only
			// inside the bump circle centred at (barWidth/2, arcRadius); that slot lies under the
			// bump when there are five items.
			int targetIndex=(int)Math.floor(fx/itemWidth);
			inside=(fy>=arcTop);
			if(!inside && targetIndex==2) { //for middle bar
				if(Math.sqrt(Math.pow(fx-barWidth/2, 2)+Math.pow(fy-arcRadius, 2)) <= arcRadius) inside=true;
			}
			if(inside) {
				// setCurrentMenuIndex filters out-of-range slots, but performClick still runs for
				// every accepted tap, including one on the current item.
				setCurrentMenuIndex(targetIndex);
				performClick();
			}
		}
		// Returning true for every action, including ACTION_DOWN, keeps the gesture coming so that
		// ACTION_UP arrives.
		return true;
	}
}
