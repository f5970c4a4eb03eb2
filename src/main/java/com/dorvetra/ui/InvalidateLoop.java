/*
 * Asks the bar view to redraw only the icon bounds about every 100 ms on its own thread while the
 * title bar reports ready.
 */
package com.dorvetra.ui;

/**
 * 图标旋转动画循环线程。<br>
 */
class InvalidateLoop implements Runnable{
	
	/**
	 * 关联的标题栏视图。
	 */
	final BarView view;
	
	/**
	 * 存入关联标题栏视图。
	 * @param animBar 关联的标题栏视图。
	 */
	InvalidateLoop(BarView animBar){
		view = animBar;
	}
	
	@Override
	public synchronized void run() {
		while(view.state.isReady()){
			view.postInvalidate(view.state.bounds.left,view.state.bounds.top,view.state.bounds.right,view.state.bounds.bottom);
			try {
				wait(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
