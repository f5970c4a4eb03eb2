// Stand-in for the SwipeListView library's SwipeListView: a ListView whose rows slide their front
// view aside to show the back view under it. Layout attributes (app namespace): swipeFrontView,
// swipeBackView (ids inside each row; default ids swipeListview_front / swipeListview_back),
// swipeMode (both|none|left|right), swipeActionLeft / swipeActionRight (reveal|dismiss|choice),
// swipeOffsetLeft / swipeOffsetRight (front width left showing when open), swipeAnimationTime (ms),
// swipeOpenOnLongPress, swipeCloseAllItemsWhenMoveList, swipeDrawableChecked / swipeDrawableUnchecked.
package com.fortysevendeg.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.HashSet;

public class SwipeListView extends ListView {
	public static final int SWIPE_MODE_BOTH = 0;
	public static final int SWIPE_MODE_NONE = 1;
	public static final int SWIPE_MODE_LEFT = 2;
	public static final int SWIPE_MODE_RIGHT = 3;

	public static final int SWIPE_ACTION_REVEAL = 0;
	public static final int SWIPE_ACTION_DISMISS = 1;
	public static final int SWIPE_ACTION_CHOICE = 2;

	/** Attribute names, in the order of the ATTR_* indexes below. */
	private static final String[] ATTR_NAMES = { "swipeFrontView", "swipeBackView", "swipeMode",
			"swipeActionLeft", "swipeActionRight", "swipeOffsetLeft", "swipeOffsetRight",
			"swipeAnimationTime", "swipeOpenOnLongPress", "swipeCloseAllItemsWhenMoveList",
			"swipeDrawableChecked", "swipeDrawableUnchecked" };
	private static final int ATTR_FRONT = 0;
	private static final int ATTR_BACK = 1;
	private static final int ATTR_MODE = 2;
	private static final int ATTR_ACTION_LEFT = 3;
	private static final int ATTR_ACTION_RIGHT = 4;
	private static final int ATTR_OFFSET_LEFT = 5;
	private static final int ATTR_OFFSET_RIGHT = 6;
	private static final int ATTR_ANIMATION_TIME = 7;
	private static final int ATTR_OPEN_ON_LONG_PRESS = 8;
	private static final int ATTR_CLOSE_ALL_ON_MOVE = 9;
	private static final int ATTR_DRAWABLE_CHECKED = 10;
	private static final int ATTR_DRAWABLE_UNCHECKED = 11;

	/** Open states kept per list position: the sign is the side the front went to. */
	private static final int OPEN_RIGHT = 1;
	private static final int OPEN_LEFT = -1;
	private static final int DISMISSED_RIGHT = 2;
	private static final int DISMISSED_LEFT = -2;

	private int frontViewId;
	private int backViewId;
	private int swipeMode = SWIPE_MODE_BOTH;
	private int actionLeft = SWIPE_ACTION_REVEAL;
	private int actionRight = SWIPE_ACTION_REVEAL;
	private float offsetLeft;
	private float offsetRight;
	private long animationTime;
	private boolean openOnLongPress;
	private boolean closeAllItemsWhenMoveList = true;
	private Drawable drawableChecked;
	private Drawable drawableUnchecked;

	private BaseSwipeListViewListener swipeListener;
	private final SparseIntArray openStates = new SparseIntArray();
	private final SparseBooleanArray checkedStates = new SparseBooleanArray();
	private final HashSet<View> animating = new HashSet<View>();

	private final int touchSlop;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private float downTranslation;
	private boolean swiping;
	private boolean scrolling;
	private boolean longPressed;
	private final Runnable longPressOpen = new Runnable() {
		@Override
		public void run() {
			if (!swiping && !scrolling && downFront != null && openStates.get(downPosition) == 0) {
				longPressed = true;
				boolean toLeft = swipeMode != SWIPE_MODE_RIGHT;
				settle(downPosition, downFront, toLeft ? OPEN_LEFT : OPEN_RIGHT);
			}
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		animationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
		readAttributes(context, attrs);
		String pkg = context.getPackageName();
		if (frontViewId == 0) {
			frontViewId = context.getResources().getIdentifier("swipeListview_front", "id", pkg);
		}
		if (backViewId == 0) {
			backViewId = context.getResources().getIdentifier("swipeListview_back", "id", pkg);
		}
	}

	/** Reads the swipe* attributes, looked up by name in the app's resources. */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		long[] keyed = new long[ATTR_NAMES.length];
		int count = 0;
		for (int i = 0; i < ATTR_NAMES.length; i++) {
			int id = res.getIdentifier(ATTR_NAMES[i], "attr", pkg);
			if (id != 0) {
				// id in the high half, name index in the low half, so sorting orders by id
				keyed[count++] = ((long) id << 32) | i;
			}
		}
		if (count == 0) {
			return;
		}
		keyed = Arrays.copyOf(keyed, count);
		Arrays.sort(keyed);
		int[] ids = new int[count];
		for (int k = 0; k < count; k++) {
			ids[k] = (int) (keyed[k] >>> 32);
		}
		TypedArray a = context.obtainStyledAttributes(attrs, ids);
		try {
			for (int k = 0; k < count; k++) {
				if (!a.hasValue(k)) {
					continue;
				}
				switch ((int) (keyed[k] & 0xffffffffL)) {
				case ATTR_FRONT:
					frontViewId = a.getResourceId(k, 0);
					break;
				case ATTR_BACK:
					backViewId = a.getResourceId(k, 0);
					break;
				case ATTR_MODE:
					swipeMode = a.getInt(k, SWIPE_MODE_BOTH);
					break;
				case ATTR_ACTION_LEFT:
					actionLeft = a.getInt(k, SWIPE_ACTION_REVEAL);
					break;
				case ATTR_ACTION_RIGHT:
					actionRight = a.getInt(k, SWIPE_ACTION_REVEAL);
					break;
				case ATTR_OFFSET_LEFT:
					offsetLeft = a.getDimension(k, 0);
					break;
				case ATTR_OFFSET_RIGHT:
					offsetRight = a.getDimension(k, 0);
					break;
				case ATTR_ANIMATION_TIME:
					animationTime = a.getInt(k, (int) animationTime);
					break;
				case ATTR_OPEN_ON_LONG_PRESS:
					openOnLongPress = a.getBoolean(k, false);
					break;
				case ATTR_CLOSE_ALL_ON_MOVE:
					closeAllItemsWhenMoveList = a.getBoolean(k, true);
					break;
				case ATTR_DRAWABLE_CHECKED:
					drawableChecked = a.getDrawable(k);
					break;
				case ATTR_DRAWABLE_UNCHECKED:
					drawableUnchecked = a.getDrawable(k);
					break;
				default:
					break;
				}
			}
		} finally {
			a.recycle();
		}
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.swipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openStates.clear();
		checkedStates.clear();
		super.setAdapter(adapter);
	}

	/** Slides every open row shut. */
	public void closeOpenedItems() {
		int[] positions = new int[openStates.size()];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = openStates.keyAt(i);
		}
		for (int position : positions) {
			View front = frontViewAt(position);
			if (front != null) {
				settle(position, front, 0);
			} else {
				boolean fromRight = openStates.get(position) > 0;
				openStates.delete(position);
				if (swipeListener != null) {
					swipeListener.onClosed(position, fromRight);
				}
			}
		}
	}

	private View frontViewAt(int position) {
		if (position == INVALID_POSITION || frontViewId == 0) {
			return null;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : row.findViewById(frontViewId);
	}

	/** The front view's translation for an open state, in a row of the given width. */
	private float translationFor(int state, int width) {
		switch (state) {
		case OPEN_LEFT:
			return -(width - offsetLeft);
		case OPEN_RIGHT:
			return width - offsetRight;
		case DISMISSED_LEFT:
			return -width;
		case DISMISSED_RIGHT:
			return width;
		default:
			return 0;
		}
	}

	private boolean leftAllowed() {
		return swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_LEFT;
	}

	private boolean rightAllowed() {
		return swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_RIGHT;
	}

	/** Keeps the front of each shown row where its position's state puts it (rows are recycled). */
	private void syncRows() {
		if (frontViewId == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(frontViewId);
			if (front == null || animating.contains(front) || (swiping && front == downFront)) {
				continue;
			}
			int position = first + i;
			front.setTranslationX(translationFor(openStates.get(position), front.getWidth()));
			if (drawableChecked != null && drawableUnchecked != null) {
				Drawable wanted = checkedStates.get(position) ? drawableChecked : drawableUnchecked;
				if (front.getBackground() != wanted) {
					front.setBackground(wanted);
				}
			}
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		syncRows();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		syncRows();
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (handleTouch(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasSwiping = swiping;
		if (handleTouch(ev)) {
			if (!wasSwiping) {
				// the list stops tracking the touch once the row takes it
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Follows a touch; true while a row is being dragged sideways. */
	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(longPressOpen);
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			scrolling = false;
			longPressed = false;
			downPosition = pointToPosition((int) downX, (int) downY);
			downFront = frontViewAt(downPosition);
			if (openOnLongPress && downFront != null && swipeMode != SWIPE_MODE_NONE) {
				postDelayed(longPressOpen, ViewConfiguration.getLongPressTimeout());
			}
			return false;
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!swiping) {
				if (scrolling || longPressed) {
					return false;
				}
				if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
					scrolling = true;
					removeCallbacks(longPressOpen);
					if (closeAllItemsWhenMoveList) {
						closeOpenedItems();
					}
					return false;
				}
				if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy) || downFront == null) {
					return false;
				}
				removeCallbacks(longPressOpen);
				downTranslation = translationFor(openStates.get(downPosition), downFront.getWidth());
				if (!canDrag(downPosition, dx)) {
					return false;
				}
				swiping = true;
				animating.remove(downFront);
				downFront.animate().cancel();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			downFront.setTranslationX(clampDrag(downPosition, downTranslation + dx, downFront.getWidth()));
			return true;
		}
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPressOpen);
			if (swiping) {
				swiping = false;
				release(downPosition, downFront, ev.getX() - downX);
				return true;
			}
			if (!scrolling && !longPressed && Math.abs(ev.getX() - downX) <= touchSlop
					&& Math.abs(ev.getY() - downY) <= touchSlop) {
				tap(downPosition, ev.getX(), ev.getY());
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressOpen);
			if (swiping) {
				swiping = false;
				settle(downPosition, downFront, openStates.get(downPosition));
			}
			return false;
		default:
			return swiping;
		}
	}

	/** Whether a sideways drag by dx may move the row: toward shut, or open to an allowed side. */
	private boolean canDrag(int position, float dx) {
		int state = openStates.get(position);
		if (state != 0) {
			return state > 0 ? dx < 0 : dx > 0;
		}
		return dx < 0 ? leftAllowed() : rightAllowed();
	}

	private float clampDrag(int position, float x, int width) {
		int state = openStates.get(position);
		float min = leftAllowed() || state < 0 ? -width : 0;
		float max = rightAllowed() || state > 0 ? width : 0;
		return Math.max(min, Math.min(max, x));
	}

	/** Ends a drag by dx: a quarter of the row's width or more opens (or shuts) it. */
	private void release(int position, View front, float dx) {
		int state = openStates.get(position);
		int width = front.getWidth();
		float moved = clampDrag(position, downTranslation + dx, width) - downTranslation;
		boolean far = Math.abs(moved) >= width / 4f;
		if (state != 0) {
			settle(position, front, far ? 0 : state);
			return;
		}
		if (!far) {
			settle(position, front, 0);
			return;
		}
		boolean toLeft = moved < 0;
		int action = toLeft ? actionLeft : actionRight;
		if (action == SWIPE_ACTION_CHOICE) {
			checkedStates.put(position, !checkedStates.get(position));
			settle(position, front, 0);
		} else if (action == SWIPE_ACTION_DISMISS) {
			settle(position, front, toLeft ? DISMISSED_LEFT : DISMISSED_RIGHT);
		} else {
			settle(position, front, toLeft ? OPEN_LEFT : OPEN_RIGHT);
		}
	}

	/** Animates the row's front to the new state and tells the listener when it gets there. */
	private void settle(final int position, final View front, final int newState) {
		final int oldState = openStates.get(position);
		if (newState == 0) {
			openStates.delete(position);
		} else {
			openStates.put(position, newState);
		}
		animating.add(front);
		front.animate().cancel();
		front.animate().translationX(translationFor(newState, front.getWidth())).setDuration(animationTime)
				.setListener(new AnimatorListenerAdapter() {
					private boolean cancelled;

					@Override
					public void onAnimationCancel(Animator animation) {
						cancelled = true;
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						front.animate().setListener(null);
						if (cancelled) {
							return;
						}
						animating.remove(front);
						if (swipeListener == null || oldState == newState) {
							return;
						}
						if (newState == 0) {
							swipeListener.onClosed(position, oldState > 0);
						} else {
							swipeListener.onOpened(position, newState > 0);
						}
					}
				});
	}

	/** A tap: on a shut row's front, or on an open row's back (an open row's front shuts it). */
	private void tap(int position, float x, float y) {
		View front = frontViewAt(position);
		if (front == null) {
			return;
		}
		if (openStates.get(position) == 0) {
			if (swipeListener != null) {
				swipeListener.onClickFrontView(position);
			}
			return;
		}
		if (contains(front, x, y)) {
			settle(position, front, 0);
			return;
		}
		View back = backViewId == 0 ? null : getChildAt(position - getFirstVisiblePosition()).findViewById(backViewId);
		if (back != null && contains(back, x, y) && swipeListener != null) {
			swipeListener.onClickBackView(position);
		}
	}

	/** Whether the point (in this list's coordinates) is on the descendant view as drawn. */
	private boolean contains(View view, float x, float y) {
		Rect rect = new Rect();
		view.getHitRect(rect);
		if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
			offsetDescendantRectToMyCoords((ViewGroup) view.getParent(), rect);
		}
		return rect.contains((int) x, (int) y);
	}
}
