/*
 * Background loop that redraws only the title bar's animRect, through postInvalidate from off the
 * UI thread, every 100 ms while isAnimating holds.
 */
package com.dorvetra.ui;

class TitleAnimRunnable implements Runnable {
	final TitleBarView owner;

	TitleAnimRunnable(TitleBarView titleBarView) {
		this.owner = titleBarView;
	}

	@Override
	public synchronized void run() {
		while (owner.isAnimating()) {
			owner.postInvalidate(owner.animRect.left, owner.animRect.top, owner.animRect.right, owner.animRect.bottom);
			try {
				wait(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
