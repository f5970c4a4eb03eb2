/*
 * Lets grid items be reordered by dragging a floating snapshot of the pressed cell. On a down
 * event, dispatchTouchEvent records the cell, touch offsets, scroll bounds and a bitmap of the
 * cell, then schedules longPressRunnable after dragResponseMs; leaving the cell or lifting the
 * finger cancels it. While dragging is true and dragView exists, onTouchEvent moves the snapshot,
 * updateDragPosition follows it across cells, and up or cancel calls endDrag. createDragImage must
 * run before moveDragView, because it creates the windowParams and dragView that moving updates.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

public class DragOrderGridView extends GridView {


	/**
	 * Delay before the long-press runnable fires. It is read on each down event, so
	 * setDragResponseMS affects the next press.
	 */
	private long dragResponseMs = 800L;
	int downX, downY, moveX, moveY;
	boolean dragging = false;
	boolean allowDrag = false;

	/**
	 * Adapter position of the cell under the drag. It is set on down and advanced by
	 * updateDragPosition as the snapshot crosses cells.
	 */
	private int dragPosition;
	View dragItemView = null;
	private ImageView dragView;
	//正在拖动的item的bitmap图片
	Bitmap dragBitmap;
	/**
	 * Pixel bounds at one quarter and three quarters of the grid height, e.g. 200 and 600 for an
	 * 800 px grid, recomputed on each down event.
	 */
	int upScrollBound, downScrollBound;
	private static final int SCROLL_SPEED = 20;
	
	private OnDragChangeListener onChangeListener;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    
	private int touchOffsetX;//手指按下时的位置相对拖拽项的X偏移量
	private int touchOffsetY;//手指按下时的位置相对拖拽项的Y偏移量
	private int rawOffsetX;
	private int rawOffsetY;
	private int statusBarHeight;
	Handler handler = new Handler();

	public DragOrderGridView(Context context) {
        this(context, null);
    }

    public DragOrderGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragOrderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The status bar height is computed once here and reused for every snapshot placement.
        this.vibrator = ((Vibrator)context.getSystemService("vibrator"));
        this.windowManager = ((WindowManager)context.getSystemService("window"));
        statusBarHeight = getStatusBarHeight(context);
    }
    
    //获得状态栏的高度
    private static int getStatusBarHeight(Context context) {
        //获取状态栏高度
        Rect frame = new Rect();
        // The context is cast to Activity, so this view must be built with an Activity context or
        // construction throws ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        
        int i = frame.top;

        // A frame top of 0 falls back to the status_bar_height dimension read by reflection. If
        // that fails, the trace is printed and 0 is returned.
        if (i == 0) {
            try {
            	Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            	Object dimen = dimenClass.newInstance();
                int j = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
                i = context.getResources().getDimensionPixelSize(j);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        return i;
    }
    
    private void moveDragView(int x, int y) {
        // Example: item left 100 and a down at x 130 give touchOffsetX 30, and raw x 150 gives
        // rawOffsetX 20. Moving to x 200 puts the snapshot's left edge at 200 - 30 + 20 = 190 on
        // screen; y also has the status bar height taken off.
        this.windowParams.x = (x - this.touchOffsetX + this.rawOffsetX);
        this.windowParams.y = (y - this.touchOffsetY + this.rawOffsetY - statusBarHeight);
        this.windowManager.updateViewLayout(this.dragView, this.windowParams);
        updateDragPosition(x, y);
        // Posted after each move; an up event in dispatchTouchEvent removes it.
        handler.post(dragMoveRunnable);
    }
    
    void createDragImage(Bitmap drawItemBitmap, int x, int y) {
        this.windowParams = new WindowManager.LayoutParams();
        this.windowParams.format = PixelFormat.TRANSLUCENT;
        // With this gravity x and y are measured from the top-left corner.
        this.windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.windowParams.x = (x - this.touchOffsetX + this.rawOffsetX);
        this.windowParams.y = (y - this.touchOffsetY + this.rawOffsetY - statusBarHeight);
        this.windowParams.alpha = 0.55F;
        this.windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touchable and not focusable, so touches pass through the 55% opaque snapshot to the
        // grid beneath.
        this.windowParams.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.dragView = new ImageView(getContext());
        this.dragView.setImageBitmap(drawItemBitmap);
        this.windowManager.addView(this.dragView, this.windowParams);
    }
    
    //View是否含有给定坐标点
    private boolean isPointInView(View view, int x, int y) {
        boolean bool = false;
        if (view != null) {
            int i = view.getLeft();
            int j = view.getTop();
            // getLeft and getTop are relative to this grid, matching the event's getX and getY;
            // edges count as inside.
            if ((x >= i) && (x <= i + view.getWidth()) && (y >= j) && (y <= j + view.getHeight())) {
                bool = true;
            }
        }
        return bool;
    }
    
    private void removeDragView() {
        if (this.dragView != null) {
            this.windowManager.removeView(this.dragView);
            this.dragView = null;
        }
    }
    
    final void updateDragPosition(int x, int y) {
    	int dropPosition = pointToPosition(x, y);
    	// pointToPosition returns -1 over no cell, and staying on the same cell changes nothing.
    	if (dropPosition == dragPosition || dropPosition == -1) {
            return;
        }
        if (onChangeListener != null) {
            this.onChangeListener.onChange(dragPosition, dropPosition);
        }
        
        // Only visible cells have children, so positions are offset by the first visible one, e.g.
        // position 10 with 8 first visible is child 2. The new cell is hidden and the previous one
        // shown again.
        getChildAt(dropPosition - getFirstVisiblePosition()) .setVisibility(View.INVISIBLE);
        getChildAt(dragPosition - getFirstVisiblePosition()) .setVisibility(View.VISIBLE);
        dragPosition = dropPosition;
    }
    
    private void endDrag() {
        onChangeListener.onDragEnd();
        // The last hidden cell may have scrolled out of view, giving null.
        View itemView = getChildAt(dragPosition - getFirstVisiblePosition());
        if (itemView != null) {
        	itemView.setVisibility(View.VISIBLE);
        }
        removeDragView();
    }
    
    public boolean getAllowDrag() {
        return this.allowDrag;
    }
    
    private Runnable longPressRunnable = new DragVibrateRunnable(this);
    
    //拖拽时滚动GridView
    Runnable dragMoveRunnable = new DragScrollRunnable(this);

	Vibrator vibrator;

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int x;
        int y;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //手指按下时，开启长按线程，监听用户是否长按
                handler.postDelayed(longPressRunnable, dragResponseMs);
                
                downX = (int) motionEvent.getX();
                downY = (int) motionEvent.getY();
                dragPosition = pointToPosition(downX, downY);
                // A press on no cell cancels the just-posted long press and skips the offset and
                // snapshot setup.
                if (dragPosition == AdapterView.INVALID_POSITION) {
                    handler.removeCallbacks(longPressRunnable);
                    return super.dispatchTouchEvent(motionEvent);
                }
                dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
                //获得各种偏差值
                touchOffsetY = (downY - this.dragItemView.getTop());
                touchOffsetX = (downX - this.dragItemView.getLeft());
                rawOffsetY = ((int)(motionEvent.getRawY() - downY));
                rawOffsetX = (int)(motionEvent.getRawX() - downX);
                
                upScrollBound = getHeight() / 4;
                //GridView的底部到顶部高度的3/4处
                downScrollBound = getHeight() * 3 / 4;
                
                this.dragItemView.setDrawingCacheEnabled(true);
                //创建拖拽item的快照
                this.dragBitmap = Bitmap.createBitmap(this.dragItemView.getDrawingCache());
                this.dragItemView.destroyDrawingCache();
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) motionEvent.getX();
                y = (int) motionEvent.getY();
                // Leaving the pressed cell cancels the pending long press, so only a press held on
                // one cell can start a drag.
                if (!isPointInView(this.dragItemView, x, y)) {
                    handler.removeCallbacks(this.longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(this.longPressRunnable);
                handler.removeCallbacks(this.dragMoveRunnable);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        boolean bool;
        // While a drag is active, every event is consumed, including actions with no case here.
        if ((this.dragging) && (this.dragView != null)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int)event.getX();
                    moveY = (int)event.getY();
                    moveDragView(moveX, moveY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    dragging = false;
                    break;
            }
            bool = true;
        } else
            bool = super.onTouchEvent(event);
        return bool;
    }
    
    public void setAlowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
    }
    
    public void setDragResponseMS(long dragResponseMs) {
        this.dragResponseMs = dragResponseMs;
    }
    
    public void setOnChangeListener(OnDragChangeListener listener) {
        this.onChangeListener = listener;
    }
}
