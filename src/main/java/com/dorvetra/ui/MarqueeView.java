/*
 * Draws the title centred in its laid-out area and, when the title is wider than that area,
 * scrolls it left as a marquee. onDraw decides whether scrolling is needed and calls
 * setNeedMarquee. That starts a thread which waits 2 s, then decrements scrollOffset and posts a
 * redraw every 20 ms, pausing 1 s each time the offset is back at zero. The thread ends once
 * needMarquee turns false, and detaching the view from its window switches it off. Width and
 * height come from onLayout.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.dorvetra.util.AppManager;

/**
 * 标题栏标题超出部分滚动视图。<br>
 */
public class MarqueeView extends View implements Runnable {

	/**
	 * 关联的标题栏对象。
	 */
	final TitleBar state;
	/**
	 * 文字绘制区高度。
	 */
	private int viewHeight = 0;
	
	/**
	 * 文字绘制区宽度。
	 */
	private int viewWidth = 0;
	
	/**
	 * 线程锁，用于中断线程定时循环。
	 */
	private Object lock = new Object();
	
	/**
	 * 是否允许滚动动画。
	 */
	public boolean marqueeEnabled = true;
	
	/**
	 * 是否处于滚动动画中。
	 */
	private boolean needMarquee = false;
	
	/**
	 * 动画偏移量。
	 */
	private int scrollOffset = 0;

	/**
	 * 文字绘制宽度。
	 */
	private float textWidth;
	
	/**
	 * 空格字符绘制宽度。
	 */
	private float spaceWidth;
	
	/**
	 * 当前使用的密度比例。
	 */
	private float density;
	
	/**
	 * 存入关联标题栏对象。
	 * @param titleBarState 关联的标题栏对象。
	 * @param activity 当前使用的活动。
	 */
	public MarqueeView(TitleBar titleBarState,Activity activity) {
		super(activity.getApplicationContext());
		state = titleBarState;
		density = AppManager.getScaleWidth(activity);
	}

	/**
	 * 是否处于滚动动画中。
	 * @return true：滚动动画中；false：没有滚动动画。
	 */
	synchronized private boolean getNeedMarquee() {
		return needMarquee;
	}

	/**
	 * 设置滚动动画状态。
	 * @param shouldNeedMarquee 是否允许滚动动画。
	 */
	synchronized private void setNeedMarquee(boolean shouldNeedMarquee) {
		// Only real transitions act, so repeated onDraw calls start one thread per switch-on, and
		// every switch restarts the scroll at 0.
		if (needMarquee != shouldNeedMarquee) {
			scrollOffset = 0;
			if (shouldNeedMarquee) {
				needMarquee = true;
				new Thread(this).start();
			} else {
				needMarquee = false;
				synchronized (lock) {
					// Wakes the thread from its timed wait so it sees the cleared flag at once.
					lock.notify();
				}
			}
		}
	}
	
	/**
	 * 重置滚动动画状态，需在必要时进行重置调用。
	 */
	public void resetScroll(){
		scrollOffset = 0;
		textWidth = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(state.title!=null && !"".equals(state.title)){
			TitleBar.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			TitleBar.paint.setColor(0xFFFFFFFF);
			TitleBar.paint.setTextAlign(Paint.Align.LEFT);
			TitleBar.paint.setTextSize(48*density);
												
			if (state.title != null && !"".equals(state.title)) {
				textWidth = TitleBar.paint.measureText(state.title);
				Paint.FontMetrics fm = TitleBar.paint.getFontMetrics();
				float textHeight = (viewHeight - fm.descent - fm.ascent) / 2.0f;
				// The title is centred when it fits and clamped at 0 otherwise.
				float textStartX = (viewWidth - textWidth) / 2.0f;
				if(textStartX<0)
					textStartX = 0;
				if (textWidth > viewWidth
						&& this.marqueeEnabled) {
					// The title is drawn twice, eight spaces apart, starting at scrollOffset. When
					// the offset reaches -(textWidth + spaceWidth), the second copy sits where the
					// first began, so resetting to 0 shows no jump; e.g. 600 + 80 px wraps after
					// 680 steps of 20 ms, about 13.6 s.
					this.spaceWidth = TitleBar.paint.measureText("        ");
					canvas.drawText(state.title
								+ "        " + state.title, scrollOffset,
						textHeight, TitleBar.paint);
					this.setNeedMarquee(true);
				} else {
					this.setNeedMarquee(false);
					canvas.drawText(state.title, textStartX,textHeight, TitleBar.paint);
				}
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed,int left,int top,int right,int bottom){
		
		viewWidth = right-left;
		viewHeight = bottom-top;
		
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setNeedMarquee(false);
	}

	/**
	 * 滚动动画线程。
	 */
	@Override
	public void run() {
		try {
			synchronized(this.lock){
				lock.wait(2000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		while (getNeedMarquee()) {
			try {
				// At offset 0 the loop steps once and then waits 1 s, so each cycle starts with
				// the title held briefly.
				if (scrollOffset == 0) {
					postInvalidate();
					--scrollOffset;
					synchronized (this.lock) {
						lock.wait(1000);
					}
				} else {
					postInvalidate();
					--scrollOffset;
					if (Math.abs(scrollOffset) >= textWidth + spaceWidth) {
						scrollOffset = 0;
					}
					synchronized (this.lock) {
						lock.wait(20);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
