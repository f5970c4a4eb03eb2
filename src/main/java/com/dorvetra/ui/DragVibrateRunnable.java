/*
 * Starts a drag on the given grid when run: unless allowDrag is false, it sets dragging, vibrates
 * for 50 ms, hides the pressed item and creates the drag image at the down point.
 */
package com.dorvetra.ui;

import android.view.View;

class DragVibrateRunnable implements Runnable {
	final DragOrderGridView gridView;
	DragVibrateRunnable(DragOrderGridView dragGridView) {
		this.gridView=dragGridView;
	}
	@Override
	public void run() {
		if(this.gridView.allowDrag==false) return;
		this.gridView.dragging=true;
		this.gridView.vibrator.vibrate(50);
		this.gridView.dragItemView.setVisibility(View.INVISIBLE);//隐藏该item
		this.gridView.createDragImage(this.gridView.dragBitmap, this.gridView.downX, this.gridView.downY);//创建并移动dragImage
	}
}
