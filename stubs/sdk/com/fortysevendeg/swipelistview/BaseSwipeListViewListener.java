// Stand-in for the SwipeListView library's BaseSwipeListViewListener: the events of a
// SwipeListView's rows; a subclass overrides those it wants, the rest are ignored.
package com.fortysevendeg.swipelistview;

public abstract class BaseSwipeListViewListener {

	/** The row at the list position has slid open, to the right or to the left. */
	public void onOpened(int position, boolean toRight) {
		// ignored unless overridden
	}

	/** The row at the list position has slid shut, from the right or from the left. */
	public void onClosed(int position, boolean fromRight) {
		// ignored unless overridden
	}

	/** The front view of the (closed) row at the list position was tapped. */
	public void onClickFrontView(int position) {
		// ignored unless overridden
	}

	/** The back view of the (open) row at the list position was tapped. */
	public void onClickBackView(int position) {
		// ignored unless overridden
	}
}
