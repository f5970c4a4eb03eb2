/*
 * Draws one line of text that scrolls left in a loop on a background thread when it is wider than
 * the view and marqueeEnabled is set. onDraw measures the text and turns scrolling on or off
 * through setNeedMarquee, which starts the thread or wakes it so it can end. The thread lowers
 * scrollOffset and posts redraws, pausing at the start of each cycle. Width and height come from
 * onLayout. The one Paint is shared by all instances, so each draw sets its size and colour again.
 */
package com.dorvetra.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

@SuppressLint("ViewConstructor")
public class MarqueeTextView extends View implements Runnable{
	
	/**
	 * 用来绘制文字
	 *
	 */
	private static Paint paint=null;
	
	public MarqueeTextView(Context context) {
		super(context);
		if(paint==null){
			paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.LEFT);
		}
	}

	/**
	 * 标题内容
	 */
	private String text;
	/**
	 * 文字宽度
	 */
	private float textWidth;
	/**
	 * 位置,初始为0是展示两个以上的单位以循环展示滚动（
	 * 如果小于0某个标题的一部分可能看不到）
	 */
	private int scrollOffset=0;
    /**
     * 标题控件高度、宽度
     */
	private int height = 0,width=0;
	
	/**
	 * 线程锁
	 */
	private Object lock = new Object();

	
	private float textSize=20f;
	private int gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
	private float spaceWidth;
	private int textColor=0xffffffff;
	
	/**
	 * 允许滚动setTitle之前设置允许滚动
	 */
	public boolean marqueeEnabled=true;
	
	/**
	 * 是否需要滚动
	 */
	private boolean needMarquee=false;
	private synchronized boolean getNeedMarquee(){
		return needMarquee;
	}
	
	/**
	 * Acts only on a change, so repeated draws while scrolling start no extra threads; notifying
	 * lock wakes a waiting thread at once so it sees the cleared flag and exits.
	 */
	private synchronized void setNeedMarquee(boolean need){
		if(needMarquee!=need){
			scrollOffset=0;
			if(need){
				needMarquee=true;
				new Thread(this).start();
			}
			else{
				needMarquee=false;
				synchronized (lock) {
					lock.notify();
				}
			}
		}
	}
	
	public int getTextcolor() {
		return textColor;
	}

	public float getTextsize() {
		return textSize;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		if (text == null || "".equals(text)) {//text为空，不绘制
			return;
		}
		textWidth = paint.measureText(text);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so this puts the text's vertical centre at half the view height.
		float mBaseline = (this.height - fm.descent - fm.ascent) / 2;
		
		if(textWidth > width&&marqueeEnabled){//控件宽度小于文字宽度，需要滚动
			spaceWidth=paint.measureText("        ");
			// Drawing the text twice with a gap lets the loop restart unseen: at offset
			// -(textWidth+spaceWidth), the second copy sits where the first one sat at offset 0.
			canvas.drawText(text+"        "+text,//绘制两次拼接
					scrollOffset, mBaseline,paint);
			//表示要滚动
			setNeedMarquee(true);
		}else{//不滚动
			float x=0;//按gravity对齐
			// LEFT is tested first; CENTER_HORIZONTAL matches neither mask and falls through to
			// centring.
			if((gravity&Gravity.LEFT)==Gravity.LEFT)
				x=0;
			else if((gravity&Gravity.RIGHT)==Gravity.RIGHT)
				x=width-textWidth;
			else x=(width- textWidth) / 2;
			setNeedMarquee(false);
			canvas.drawText(text,x,mBaseline, paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		this.width=right-left;
		this.height=bottom-top;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDetachedFromWindow() {
		setNeedMarquee(false);
		super.onDetachedFromWindow();
	}

	@Override
	public void run() {
		// The first 2 s wait delays any movement. The loop then moves 1 px per 20 ms and holds 1.5
		// s at offset 0. For example, with textWidth 200 and spaceWidth 40 the offset resets after
		// 240 steps, about 4.8 s.
		try {
			synchronized (lock) {
				lock.wait(2000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		while (getNeedMarquee()) {
			try {
				if(scrollOffset==0){//暂停一定时间
					postInvalidate();
					scrollOffset--;
					synchronized (lock) {
						lock.wait(1500);
					}
					continue;
				}
				this.postInvalidate();
				scrollOffset--;
				if (Math.abs(scrollOffset) >= (textWidth+spaceWidth)) {//从头开始循环
					scrollOffset=0;//offset==0时延时一定的时间
				}
				synchronized (lock) {
					lock.wait(20);
				}
			} catch (Exception e) {

			}
		}
	}

	
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setTextcolor(int textcolor) {
		this.textColor = textcolor;
	}

	public void setTextsize(float textsize) {
		this.textSize = textsize;
	}


	public void setTitle(String text){
		scrollOffset=0;
		textWidth=0;
		this.text=text;
		
		invalidate();
		
	}
}
