/*
 * Stores a rectangle, given as position and size, in RectF bounds form, plus a free index;
 * getBounds returns the stored object itself.
 */
package com.dorvetra.ui;

import android.graphics.RectF;

public class RectInfo{
	private RectF bounds;
	private int index;
	/**
	 * @param x				矩形的X
	 * @param y				矩形的Y
	 * @param width			矩形的宽度
	 * @param height		矩形的高度
	 */
	public RectInfo(float x,float y,float width,float height){
		bounds = new RectF(x,y,x+width,y+height);
	}
	public int getIndex(){
		return index;
	}
	public void setIndex(int index){
		this.index = index;
	}
	public RectF getBounds(){
		return bounds;
	}
}
