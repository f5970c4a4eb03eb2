package com.dorvetra.ui.overclass;

/**
 * Receives the screen's raw touch coordinates for a page that follows the finger (a dragged
 * piece). The screen calls onStart once per gesture (while getMovingState() is false), onMove for
 * every move and onRelease on ACTION_UP. The defaults are the names the back-cover screen uses.
 */
public interface TouchListener {
	void onStart(int x, int y);

	void onMove(int x, int y);

	void onRelease(int x, int y, boolean inside);

	void setNoMove(boolean noMove);

	boolean getMovingState();

	default void touchDown(int x, int y) {
		onStart(x, y);
	}

	default void touchMove(int x, int y) {
		onMove(x, y);
	}

	default void touchUp(int x, int y, boolean inside) {
		onRelease(x, y, inside);
	}
}
