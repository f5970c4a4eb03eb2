package com.dorvetra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class EnLayout extends ViewGroup {
    public EnLayout(Context paramContext) {
        super(paramContext);
    }

    public EnLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public EnLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    private int positionX;
    private int positionY;
    
    public boolean manualLayout = false;
    public boolean sizeLocked = false;

    /**
     * Locks the bounds to the given start point. The far edge is containerSize across the scroll
     * axis, and the cursor along it. manualLayout makes measure return these bounds instead of
     * measuring the children.
     */
    public ScrollView wrapInScrollView(int scrollToX, int scrollToY, boolean isVertical, int containerSize) {
        manualLayout = true;
        if(isVertical) {
            this.layout(scrollToX, scrollToY, containerSize, this.positionY);
        } else {
            this.layout(scrollToX, scrollToY, this.positionX, containerSize);
        }
        ScrollView localScrollView = new ScrollView(this.getContext());
        localScrollView.setScrollContainer(true);
        ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(-1, -1);
        localScrollView.setLayoutParams(localLayoutParams);
        localScrollView.addView(this);
        return localScrollView;
    }

    //layout to screen
    public EnLayout layoutToScreen() {
        super.layout(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        return this;
    }

    public void offsetPositionX(int paramInt) {
        this.positionX += paramInt;
    }
    
    public void setPosition(int paramInt1, int paramInt2) {
        this.positionX = paramInt1;
        this.positionY = paramInt2;
    }
    
    public void addViewBelow(View paramView, int width, int height) {
        // Arguments are evaluated left to right, so top uses the old cursor and then the cursor
        // moves down. For example, positionY 100 with height 50 places the view at 100..150 and
        // leaves positionY at 150.
        paramView.layout(this.positionX, this.positionY, this.positionX + width, this.positionY += height);
        super.addView(paramView);
    }
    
    public void offsetPositionY(int paramInt) {
        this.positionY += paramInt;
    }
    
    public void addViewToRight(View paramView, int width, int height) {
        // Same as addViewBelow, but along x: the view starts at the old x and the cursor ends at
        // its right edge. positionY does not change.
        paramView.layout(this.positionX, this.positionY, this.positionX += width, this.positionY + height);
        super.addView(paramView);
    }
    
    public void addViewToRightEdge(View paramView, int width, int height) {
        paramView.layout(this.positionX, this.positionY, this.positionX += width, this.positionY + height);
        super.addView(paramView);
    }
    
    public void addViewCenteredBottom(View paramView, int width, int height) {
        // Centres the view horizontally and pins it to the bottom of the screen. For example,
        // width 720 and view width 200 give x 260. This also overwrites positionX.
        this.positionX = ((ScreenUtil.screenWidth - width) / 2);
        paramView.layout(this.positionX, ScreenUtil.screenHeight - height, this.positionX + width, ScreenUtil.screenHeight);
        super.addView(paramView);
    }
    
    public int getPositionX() {
        return this.positionX;
    }
    
    public int getPositionY() {
        return this.positionY;
    }

    /**
     * Children are never positioned here, because the add methods already set their bounds. In
     * manual mode this only re-measures this view to its own bounds.
     */
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        if (this.manualLayout) {
            this.measure(paramInt3 - paramInt1, paramInt4 - paramInt2);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.manualLayout) {
            setMeasuredDimension(this.getRight() - this.getLeft(), this.getBottom() - this.getTop());
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void setPositionX(int paramInt) {
        this.positionX = paramInt;
    }
    
    public void setPositionY(int paramInt) {
        this.positionY = paramInt;
    }
	
}
