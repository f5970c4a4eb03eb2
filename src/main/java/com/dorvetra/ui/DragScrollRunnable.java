/*
 * Scrolls a DragOrderGridView by 20 each tick while moveY lies past downScrollBound or
 * upScrollBound, reposting dragMoveRunnable every 25 ms.
 */
package com.dorvetra.ui;

class DragScrollRunnable implements Runnable {
	DragScrollRunnable(DragOrderGridView dragOrderGridView) {
		view = dragOrderGridView;
	}
	final DragOrderGridView view;
	public void run() {
		int moveStep = 0;
		// 是否需要向下移动
		if (view.moveY > view.downScrollBound) {
			moveStep = 20;
			view.handler.postDelayed(view.dragMoveRunnable, 25L);
		} 
		// 是否需要向上移动
		else if (view.moveY < view.upScrollBound) {
			moveStep = -20;
			view.handler.postDelayed(view.dragMoveRunnable, 25L);
		} 
		// 无需移动则取消线程
		else {
			moveStep = 0;
			// Removing the pending post ends the loop, and the smoothScrollBy(0, 10) that follows
			// scrolls nothing.
			view.handler.removeCallbacks(view.dragMoveRunnable);
		}
		view.updateDragPosition(view.moveX, view.moveY);
		// 向上或向下移动GridView
		view.smoothScrollBy(moveStep, 10);
	}
}
