/*
 * Places children at explicit pixel bounds using a cursor (positionX, positionY) shared by the add
 * methods. addViewBelow lays a child at the cursor and moves the cursor down by its height, while
 * addViewToRight moves it right by its width. Children keep the bounds given when added, since
 * onLayout never lays them out. With manualLayout set, measuring reports the group's current
 * bounds instead of measuring children.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class EnLayout extends ViewGroup {
    public EnLayout(Context context) {
        super(context);
    }

    public EnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int positionX;
    private int positionY;
    
    public boolean manualLayout = false;
    public boolean sizeLocked = false;

    public ScrollView wrapInScrollView(int scrollToX, int scrollToY, boolean isVertical, int containerSize) {
        manualLayout = true;
        // Vertical mode uses containerSize as the right edge and the cursor y as the bottom, e.g.
        // after stacking to positionY 1200 the bounds become (scrollToX, scrollToY, containerSize,
        // 1200); horizontal mode swaps the roles.
        if(isVertical) {
            this.layout(scrollToX, scrollToY, containerSize, this.positionY);
        } else {
            this.layout(scrollToX, scrollToY, this.positionX, containerSize);
        }
        ScrollView scrollView = new ScrollView(this.getContext());
        scrollView.setScrollContainer(true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(layoutParams);
        scrollView.addView(this);
        return scrollView;
    }

    //layout to screen
    public EnLayout layoutToScreen() {
        super.layout(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        return this;
    }

    public void offsetPositionX(int dx) {
        this.positionX += dx;
    }
    
    public void setPosition(int x, int y) {
        this.positionX = x;
        this.positionY = y;
    }
    
    public void addViewBelow(View view, int width, int height) {
        // Arguments evaluate left to right, so top uses the old cursor and the bottom expression
        // advances it: positionY 100 with height 50 gives top 100, bottom 150, cursor 150.
        view.layout(this.positionX, this.positionY, this.positionX + width, this.positionY += height);
        super.addView(view);
    }
    
    public void offsetPositionY(int dy) {
        this.positionY += dy;
    }
    
    public void addViewToRight(View view, int width, int height) {
        view.layout(this.positionX, this.positionY, this.positionX += width, this.positionY + height);
        super.addView(view);
    }
    
    public void addViewToRightEdge(View view, int width, int height) {
        view.layout(this.positionX, this.positionY, this.positionX += width, this.positionY + height);
        super.addView(view);
    }
    
    public void addViewCenteredBottom(View view, int width, int height) {
        // Centers horizontally, e.g. screen width 1080 and width 200 give x 440, and aligns to the
        // screen bottom; positionY is left unchanged.
        this.positionX = ((ScreenUtil.screenWidth - width) / 2);
        view.layout(this.positionX, ScreenUtil.screenHeight - height, this.positionX + width, ScreenUtil.screenHeight);
        super.addView(view);
    }
    
    public int getPositionX() {
        return this.positionX;
    }
    
    public int getPositionY() {
        return this.positionY;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // In manual mode, onMeasure ignores the values passed here and reports the size from the
        // current bounds.
        if (this.manualLayout) {
            this.measure(right - left, bottom - top);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.manualLayout) {
            setMeasuredDimension(this.getRight() - this.getLeft(), this.getBottom() - this.getTop());
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void setPositionX(int x) {
        this.positionX = x;
    }
    
    public void setPositionY(int y) {
        this.positionY = y;
    }
	
}
