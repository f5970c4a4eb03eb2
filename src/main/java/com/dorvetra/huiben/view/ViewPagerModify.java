package com.dorvetra.huiben.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The picture-book reader's pager: pages from a support-v4 PagerAdapter laid side by side and
 * turned by swiping or in code. A variant of the support library's ViewPager, written against
 * support-v4 r7; not a ViewPager subclass. All pages are one client width wide.
 */
public class ViewPagerModify extends ViewGroup {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	private static final int DEFAULT_OFFSCREEN_PAGES = 1;
	private static final int MAX_SETTLE_DURATION = 600; // ms
	private static final int MIN_DISTANCE_FOR_FLING = 25; // dips
	private static final int MIN_FLING_VELOCITY = 400; // dips
	private static final int CLOSE_ENOUGH = 2; // dips
	private static final int INVALID_POINTER = -1;

	private static final int DRAW_ORDER_DEFAULT = 0;
	private static final int DRAW_ORDER_FORWARD = 1;
	private static final int DRAW_ORDER_REVERSE = 2;

	/**
	 * One page the adapter has made: its key object and its position.
	 */
	static class ItemInfo {
		Object object;
		int position;
	}

	private static final Comparator<ItemInfo> ITEM_ORDER = new Comparator<ItemInfo>() {
		@Override
		public int compare(ItemInfo lhs, ItemInfo rhs) {
			return lhs.position - rhs.position;
		}
	};

	private static final Interpolator QUINTIC_OUT = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();

	PagerAdapter adapter;
	int currentItem;
	private int restoredCurItem = -1;
	private Parcelable restoredAdapterState;
	private ClassLoader restoredClassLoader;
	private Scroller scroller;
	private PagerDataObserver observer;
	private PagerAccessibilityDelegate accessibilityDelegate;

	private int pageMargin;
	private Drawable marginDrawable;

	private boolean inLayout;
	private boolean populatePending;
	private boolean firstLayout = true;
	private int offscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;

	private boolean isBeingDragged;
	private boolean isUnableToDrag;
	private int touchSlop;
	private float initialMotionX;
	private float initialMotionY;
	private float lastMotionX;
	private float lastMotionY;
	private int activePointerId = INVALID_POINTER;
	private VelocityTracker velocityTracker;
	private int minimumVelocity;
	private int maximumVelocity;
	private int flingDistance;
	private int closeEnough;

	private EdgeEffectCompat leftEdge;
	private EdgeEffectCompat rightEdge;

	private boolean calledSuper;
	private PageChangeListener onPageChangeListener = new NoOpPageChangeListener();
	private PageTransformer pageTransformer;
	private int drawingOrder = DRAW_ORDER_DEFAULT;
	private ArrayList<View> drawingOrderedChildren;

	private int scrollState = SCROLL_STATE_IDLE;

	private final Runnable endScrollRunnable = new Runnable() {
		@Override
		public void run() {
			setScrollState(SCROLL_STATE_IDLE);
			populate();
		}
	};

	public ViewPagerModify(Context context) {
		super(context);
		setWillNotDraw(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		scroller = new Scroller(context, QUINTIC_OUT);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		final float density = context.getResources().getDisplayMetrics().density;
		touchSlop = configuration.getScaledPagingTouchSlop();
		minimumVelocity = (int) (MIN_FLING_VELOCITY * density);
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		flingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
		closeEnough = (int) (CLOSE_ENOUGH * density);
		leftEdge = new EdgeEffectCompat(context);
		rightEdge = new EdgeEffectCompat(context);
		accessibilityDelegate = new PagerAccessibilityDelegate(this);
		ViewCompat.setAccessibilityDelegate(this, accessibilityDelegate);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(endScrollRunnable);
		super.onDetachedFromWindow();
	}

	private void setScrollState(int newState) {
		if (scrollState == newState) {
			return;
		}
		scrollState = newState;
		if (pageTransformer != null) {
			// Transformed pages are drawn from hardware layers while they move.
			final int layerType = newState != SCROLL_STATE_IDLE ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setLayerType(layerType, null);
			}
		}
		onPageChangeListener.onPageScrollStateChanged(newState);
	}

	/**
	 * support-v4 r7 keeps PagerAdapter's observer registration package-private, so it is reached
	 * by reflection; the pager is then told of notifyDataSetChanged like the library's own.
	 */
	private static void setAdapterObserver(PagerAdapter adapter, DataSetObserver observer, boolean register) {
		try {
			Method method = PagerAdapter.class.getDeclaredMethod(
					register ? "registerDataSetObserver" : "unregisterDataSetObserver", DataSetObserver.class);
			method.setAccessible(true);
			method.invoke(adapter, observer);
		} catch (Exception e) {
			throw new IllegalStateException("PagerAdapter observer not reachable", e);
		}
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			setAdapterObserver(this.adapter, observer, false);
			this.adapter.startUpdate(this);
			for (ItemInfo ii : items) {
				this.adapter.destroyItem(this, ii.position, ii.object);
			}
			this.adapter.finishUpdate(this);
			items.clear();
			removeNonDecorViews();
			currentItem = 0;
			scrollTo(0, 0);
		}
		this.adapter = adapter;
		if (adapter != null) {
			if (observer == null) {
				observer = new PagerDataObserver(this);
			}
			setAdapterObserver(adapter, observer, true);
			populatePending = false;
			final boolean wasFirstLayout = firstLayout;
			firstLayout = true;
			if (restoredCurItem >= 0) {
				adapter.restoreState(restoredAdapterState, restoredClassLoader);
				setCurrentItemInternal(restoredCurItem, false, true);
				restoredCurItem = -1;
				restoredAdapterState = null;
				restoredClassLoader = null;
			} else if (!wasFirstLayout) {
				populate();
			} else {
				requestLayout();
			}
		}
	}

	private void removeNonDecorViews() {
		for (int i = 0; i < getChildCount(); i++) {
			final LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			if (!lp.isDecor) {
				removeViewAt(i);
				i--;
			}
		}
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Shows the page; scrolls smoothly once the pager has been laid out.
	 */
	public void setCurrentItem(int item) {
		populatePending = false;
		setCurrentItemInternal(item, !firstLayout, false);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		populatePending = false;
		setCurrentItemInternal(item, smoothScroll, false);
	}

	/**
	 * Turns to the page, smoothly or at once.
	 */
	public void moveToPage(int item, boolean smoothScroll) {
		setCurrentItem(item, smoothScroll);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
		setCurrentItemInternal(item, smoothScroll, always, 0);
	}

	void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		if (!always && currentItem == item && items.size() != 0) {
			return;
		}
		if (item < 0) {
			item = 0;
		} else if (item >= adapter.getCount()) {
			item = adapter.getCount() - 1;
		}
		final boolean dispatchSelected = currentItem != item;
		if (firstLayout) {
			// Not laid out yet: the first layout scrolls to the page.
			currentItem = item;
			if (dispatchSelected) {
				onPageChangeListener.onPageSelected(item);
			}
			requestLayout();
		} else {
			populate(item);
			scrollToItem(item, smoothScroll, velocity, dispatchSelected);
		}
	}

	private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
		final int destX = Math.max(0, Math.min(item * pageStride(), lastScrollX()));
		if (smoothScroll) {
			smoothScrollTo(destX, 0, velocity);
			if (dispatchSelected) {
				onPageChangeListener.onPageSelected(item);
			}
		} else {
			if (dispatchSelected) {
				onPageChangeListener.onPageSelected(item);
			}
			completeScroll(false);
			scrollTo(destX, 0);
			pageScrolled(destX);
		}
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		onPageChangeListener = listener != null ? listener : new NoOpPageChangeListener();
	}

	/**
	 * Applies the transformer to every page as it scrolls. With reverseDrawingOrder the pages are
	 * drawn last to first.
	 */
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		final boolean hasTransformer = transformer != null;
		final boolean needsPopulate = hasTransformer != (pageTransformer != null);
		pageTransformer = transformer;
		setChildrenDrawingOrderEnabled(hasTransformer);
		if (hasTransformer) {
			drawingOrder = reverseDrawingOrder ? DRAW_ORDER_REVERSE : DRAW_ORDER_FORWARD;
		} else {
			drawingOrder = DRAW_ORDER_DEFAULT;
		}
		if (needsPopulate) {
			populate();
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		final int index = drawingOrder == DRAW_ORDER_REVERSE ? childCount - 1 - i : i;
		return ((LayoutParams) drawingOrderedChildren.get(index).getLayoutParams()).childIndex;
	}

	public int getOffscreenPageLimit() {
		return offscreenPageLimit;
	}

	/**
	 * How many pages on each side of the current one are kept made; at least 1.
	 */
	public void setOffscreenPageLimit(int limit) {
		if (limit < DEFAULT_OFFSCREEN_PAGES) {
			limit = DEFAULT_OFFSCREEN_PAGES;
		}
		if (limit != offscreenPageLimit) {
			offscreenPageLimit = limit;
			populate();
		}
	}

	/**
	 * Gap in pixels between pages, drawn with the margin drawable if one is set.
	 */
	public void setPageMargin(int marginPixels) {
		final int oldMargin = pageMargin;
		pageMargin = marginPixels;
		final int width = getWidth();
		recomputeScrollPosition(width, width, marginPixels, oldMargin);
		requestLayout();
	}

	public int getPageMargin() {
		return pageMargin;
	}

	public void setPageMarginDrawable(Drawable d) {
		marginDrawable = d;
		if (d != null) {
			refreshDrawableState();
		}
		setWillNotDraw(false);
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || who == marginDrawable;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (marginDrawable != null && marginDrawable.isStateful()) {
			marginDrawable.setState(getDrawableState());
		}
	}

	private int clientWidth() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * Scroll distance from one page to the next.
	 */
	private int pageStride() {
		return clientWidth() + pageMargin;
	}

	private int lastScrollX() {
		return adapter == null ? 0 : Math.max(0, (adapter.getCount() - 1) * pageStride());
	}

	/**
	 * Makes the scroll take longer the further it goes, but less than in proportion.
	 */
	private float distanceInfluenceForSnapDuration(float f) {
		f -= 0.5f;
		f *= 0.3f * Math.PI / 2.0f;
		return (float) Math.sin(f);
	}

	void smoothScrollTo(int x, int y, int velocity) {
		if (getChildCount() == 0) {
			return;
		}
		final int sx = getScrollX();
		final int sy = getScrollY();
		final int dx = x - sx;
		final int dy = y - sy;
		if (dx == 0 && dy == 0) {
			completeScroll(false);
			populate();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		final int width = clientWidth();
		final int halfWidth = width / 2;
		final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
		final float distance = halfWidth + halfWidth * distanceInfluenceForSnapDuration(distanceRatio);
		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
		} else {
			final float pageDelta = (float) Math.abs(dx) / (width + pageMargin);
			duration = (int) ((pageDelta + 1) * 100);
		}
		duration = Math.min(duration, MAX_SETTLE_DURATION);
		scroller.startScroll(sx, sy, dx, dy, duration);
		postInvalidateOnAnimation();
	}

	private ItemInfo addNewItem(int position, int index) {
		ItemInfo ii = new ItemInfo();
		ii.position = position;
		ii.object = adapter.instantiateItem(this, position);
		items.add(index, ii);
		return ii;
	}

	/**
	 * Called by PagerDataObserver when the adapter's data changed: pages the adapter moved are
	 * re-positioned, pages it dropped are destroyed.
	 */
	void dataSetChanged() {
		final int adapterCount = adapter.getCount();
		boolean needPopulate = items.size() < offscreenPageLimit * 2 + 1 && items.size() < adapterCount;
		int newCurrItem = currentItem;
		boolean isUpdating = false;
		for (int i = 0; i < items.size(); i++) {
			final ItemInfo ii = items.get(i);
			final int newPos = adapter.getItemPosition(ii.object);
			if (newPos == PagerAdapter.POSITION_UNCHANGED) {
				continue;
			}
			if (newPos == PagerAdapter.POSITION_NONE) {
				items.remove(i);
				i--;
				if (!isUpdating) {
					adapter.startUpdate(this);
					isUpdating = true;
				}
				adapter.destroyItem(this, ii.position, ii.object);
				needPopulate = true;
				if (currentItem == ii.position) {
					newCurrItem = Math.max(0, Math.min(currentItem, adapterCount - 1));
				}
				continue;
			}
			if (ii.position != newPos) {
				if (ii.position == currentItem) {
					newCurrItem = newPos;
				}
				ii.position = newPos;
				needPopulate = true;
			}
		}
		if (isUpdating) {
			adapter.finishUpdate(this);
		}
		Collections.sort(items, ITEM_ORDER);
		if (needPopulate) {
			for (int i = 0; i < getChildCount(); i++) {
				final LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
				if (!lp.isDecor) {
					lp.position = -1;
				}
			}
			setCurrentItemInternal(newCurrItem, false, true);
			requestLayout();
		}
	}

	void populate() {
		populate(currentItem);
	}

	/**
	 * Makes the pages within offscreenPageLimit of the new current page and destroys the others.
	 */
	void populate(int newCurrentItem) {
		currentItem = newCurrentItem;
		if (adapter == null || populatePending || getWindowToken() == null) {
			sortChildDrawingOrder();
			return;
		}
		adapter.startUpdate(this);
		final int count = adapter.getCount();
		final int startPos = Math.max(0, currentItem - offscreenPageLimit);
		final int endPos = Math.min(count - 1, currentItem + offscreenPageLimit);
		for (int i = items.size() - 1; i >= 0; i--) {
			final ItemInfo ii = items.get(i);
			if (ii.position < startPos || ii.position > endPos) {
				items.remove(i);
				adapter.destroyItem(this, ii.position, ii.object);
			}
		}
		ItemInfo curItem = null;
		int index = 0;
		for (int pos = startPos; pos <= endPos; pos++) {
			while (index < items.size() && items.get(index).position < pos) {
				index++;
			}
			ItemInfo ii = index < items.size() && items.get(index).position == pos ? items.get(index) : addNewItem(pos, index);
			if (pos == currentItem) {
				curItem = ii;
			}
			index++;
		}
		adapter.setPrimaryItem(this, currentItem, curItem != null ? curItem.object : null);
		adapter.finishUpdate(this);

		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			lp.childIndex = i;
			if (!lp.isDecor) {
				final ItemInfo ii = infoForChild(child);
				if (ii != null) {
					lp.position = ii.position;
				}
			}
		}
		sortChildDrawingOrder();
	}

	private void sortChildDrawingOrder() {
		if (drawingOrder != DRAW_ORDER_DEFAULT) {
			if (drawingOrderedChildren == null) {
				drawingOrderedChildren = new ArrayList<View>();
			} else {
				drawingOrderedChildren.clear();
			}
			for (int i = 0; i < getChildCount(); i++) {
				drawingOrderedChildren.add(getChildAt(i));
			}
			Collections.sort(drawingOrderedChildren, new LayoutParamsComparator());
		}
	}

	ItemInfo infoForChild(View child) {
		for (ItemInfo ii : items) {
			if (adapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!checkLayoutParams(params)) {
			params = generateLayoutParams(params);
		}
		final LayoutParams lp = (LayoutParams) params;
		if (inLayout) {
			if (lp.isDecor) {
				throw new IllegalStateException("Cannot add pager decor view during layout");
			}
			lp.needsMeasure = true;
			addViewInLayout(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public void removeView(View view) {
		if (inLayout) {
			removeViewInLayout(view);
		} else {
			super.removeView(view);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.position = currentItem;
		if (adapter != null) {
			ss.adapterState = adapter.saveState();
		}
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		if (adapter != null) {
			adapter.restoreState(ss.adapterState, ss.loader);
			setCurrentItemInternal(ss.position, false, true);
		} else {
			// Kept until an adapter is set.
			restoredCurItem = ss.position;
			restoredAdapterState = ss.adapterState;
			restoredClassLoader = ss.loader;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		firstLayout = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int childHeightSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

		// Decor views take their room first: top/bottom ones from the height, left/right ones from
		// the width.
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp != null && lp.isDecor) {
				final int hgrav = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				final int vgrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
				final boolean consumeVertical = vgrav == Gravity.TOP || vgrav == Gravity.BOTTOM;
				final boolean consumeHorizontal = hgrav == Gravity.LEFT || hgrav == Gravity.RIGHT;
				int widthMode = consumeVertical ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
				int heightMode = !consumeVertical && consumeHorizontal ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
				int widthSize = childWidthSize;
				int heightSize = childHeightSize;
				if (lp.width != LayoutParams.WRAP_CONTENT) {
					widthMode = MeasureSpec.EXACTLY;
					if (lp.width != LayoutParams.MATCH_PARENT) {
						widthSize = lp.width;
					}
				}
				if (lp.height != LayoutParams.WRAP_CONTENT) {
					heightMode = MeasureSpec.EXACTLY;
					if (lp.height != LayoutParams.MATCH_PARENT) {
						heightSize = lp.height;
					}
				}
				child.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode),
						MeasureSpec.makeMeasureSpec(heightSize, heightMode));
				if (consumeVertical) {
					childHeightSize -= child.getMeasuredHeight();
				} else if (consumeHorizontal) {
					childWidthSize -= child.getMeasuredWidth();
				}
			}
		}

		inLayout = true;
		populate();
		inLayout = false;

		final int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE && !((LayoutParams) child.getLayoutParams()).isDecor) {
				child.measure(childWidthSpec, childHeightSpec);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			recomputeScrollPosition(w, oldw, pageMargin, pageMargin);
		}
	}

	/**
	 * Keeps the current page (and any running scroll) in place after the width or margin changed.
	 */
	private void recomputeScrollPosition(int width, int oldWidth, int margin, int oldMargin) {
		final int newStride = width - getPaddingLeft() - getPaddingRight() + margin;
		if (oldWidth > 0 && !items.isEmpty()) {
			final int oldStride = oldWidth - getPaddingLeft() - getPaddingRight() + oldMargin;
			final float pageOffset = oldStride > 0 ? (float) getScrollX() / oldStride : 0;
			scrollTo((int) (pageOffset * newStride), getScrollY());
			if (!scroller.isFinished()) {
				final int remaining = scroller.getDuration() - scroller.timePassed();
				scroller.startScroll(getScrollX(), 0, currentItem * newStride - getScrollX(), 0, remaining);
			}
		} else {
			final int scrollPos = currentItem * newStride;
			if (scrollPos != getScrollX()) {
				completeScroll(false);
				scrollTo(scrollPos, getScrollY());
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		final int width = r - l;
		final int height = b - t;
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		final int scrollX = getScrollX();

		// Decor views first; they stay put while the pages scroll under them.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (!lp.isDecor) {
				continue;
			}
			int childLeft;
			int childTop;
			switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT:
				childLeft = paddingLeft;
				paddingLeft += child.getMeasuredWidth();
				break;
			case Gravity.CENTER_HORIZONTAL:
				childLeft = Math.max((width - child.getMeasuredWidth()) / 2, paddingLeft);
				break;
			case Gravity.RIGHT:
				childLeft = width - paddingRight - child.getMeasuredWidth();
				paddingRight += child.getMeasuredWidth();
				break;
			default:
				childLeft = paddingLeft;
				break;
			}
			switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				childTop = paddingTop;
				paddingTop += child.getMeasuredHeight();
				break;
			case Gravity.CENTER_VERTICAL:
				childTop = Math.max((height - child.getMeasuredHeight()) / 2, paddingTop);
				break;
			case Gravity.BOTTOM:
				childTop = height - paddingBottom - child.getMeasuredHeight();
				paddingBottom += child.getMeasuredHeight();
				break;
			default:
				childTop = paddingTop;
				break;
			}
			childLeft += scrollX;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
		}

		final int stride = pageStride();
		final int childWidth = width - paddingLeft - paddingRight;
		final int childHeight = height - paddingTop - paddingBottom;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final ItemInfo ii;
			if (!lp.isDecor && (ii = infoForChild(child)) != null) {
				final int childLeft = paddingLeft + ii.position * stride;
				if (lp.needsMeasure) {
					// Added during layout, so not measured with the others.
					lp.needsMeasure = false;
					child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
				}
				child.layout(childLeft, paddingTop, childLeft + child.getMeasuredWidth(),
						paddingTop + child.getMeasuredHeight());
			}
		}
		if (firstLayout) {
			scrollToItem(currentItem, false, 0, false);
		}
		firstLayout = false;
	}

	@Override
	public void computeScroll() {
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			final int oldX = getScrollX();
			final int oldY = getScrollY();
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();
			if (oldX != x || oldY != y) {
				scrollTo(x, y);
				if (!pageScrolled(x)) {
					scroller.abortAnimation();
					scrollTo(0, y);
				}
			}
			postInvalidateOnAnimation();
			return;
		}
		completeScroll(true);
	}

	/**
	 * Tells the listener, the decor views and the page transformer where the pages are now.
	 * 
	 * @return false when there are no pages
	 */
	private boolean pageScrolled(int xpos) {
		final int stride = pageStride();
		if (items.size() == 0 || stride <= 0) {
			calledSuper = false;
			onPageScrolled(0, 0, 0);
			if (!calledSuper) {
				throw new IllegalStateException("onPageScrolled did not call superclass implementation");
			}
			return false;
		}
		final int position = xpos / stride;
		final int offsetPixels = xpos - position * stride;
		final float pageOffset = (float) offsetPixels / stride;
		calledSuper = false;
		onPageScrolled(position, pageOffset, offsetPixels);
		if (!calledSuper) {
			throw new IllegalStateException("onPageScrolled did not call superclass implementation");
		}
		return true;
	}

	/**
	 * Subclasses that override this must call super.
	 */
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (getChildCount() > 0) {
			final int scrollX = getScrollX();
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			final int width = getWidth();
			for (int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (!lp.isDecor) {
					continue;
				}
				int childLeft;
				switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.LEFT:
					childLeft = paddingLeft;
					paddingLeft += child.getWidth();
					break;
				case Gravity.CENTER_HORIZONTAL:
					childLeft = Math.max((width - child.getMeasuredWidth()) / 2, paddingLeft);
					break;
				case Gravity.RIGHT:
					childLeft = width - paddingRight - child.getMeasuredWidth();
					paddingRight += child.getMeasuredWidth();
					break;
				default:
					childLeft = paddingLeft;
					break;
				}
				childLeft += scrollX;
				final int childOffset = childLeft - child.getLeft();
				if (childOffset != 0) {
					child.offsetLeftAndRight(childOffset);
				}
			}
		}
		onPageChangeListener.onPageScrolled(position, offset, offsetPixels);
		if (pageTransformer != null) {
			final int scrollX = getScrollX();
			final int width = clientWidth();
			for (int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);
				if (((LayoutParams) child.getLayoutParams()).isDecor) {
					continue;
				}
				final float transformPos = (float) (child.getLeft() - getPaddingLeft() - scrollX) / width;
				pageTransformer.transformPage(child, transformPos);
			}
		}
		calledSuper = true;
	}

	private void completeScroll(boolean postEvents) {
		final boolean needPopulate = scrollState == SCROLL_STATE_SETTLING;
		if (needPopulate) {
			scroller.abortAnimation();
			final int oldX = getScrollX();
			final int oldY = getScrollY();
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();
			if (oldX != x || oldY != y) {
				scrollTo(x, y);
			}
		}
		populatePending = false;
		if (needPopulate) {
			if (postEvents) {
				postOnAnimation(endScrollRunnable);
			} else {
				endScrollRunnable.run();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN) {
			if (isBeingDragged) {
				return true;
			}
			if (isUnableToDrag) {
				return false;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			if (activePointerId == INVALID_POINTER) {
				break;
			}
			final int pointerIndex = ev.findPointerIndex(activePointerId);
			if (pointerIndex < 0) {
				break;
			}
			final float x = ev.getX(pointerIndex);
			final float dx = x - lastMotionX;
			final float xDiff = Math.abs(dx);
			final float y = ev.getY(pointerIndex);
			final float yDiff = Math.abs(y - initialMotionY);
			if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
				startDrag(dx > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop, y);
			} else if (yDiff > touchSlop) {
				// A vertical move: leave it to the pages.
				isUnableToDrag = true;
			}
			if (isBeingDragged && performDrag(x)) {
				postInvalidateOnAnimation();
			}
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			lastMotionX = initialMotionX = ev.getX();
			lastMotionY = initialMotionY = ev.getY();
			activePointerId = ev.getPointerId(0);
			isUnableToDrag = false;
			scroller.computeScrollOffset();
			if (scrollState == SCROLL_STATE_SETTLING && Math.abs(scroller.getFinalX() - scroller.getCurrX()) > closeEnough) {
				// Catch the settling page.
				scroller.abortAnimation();
				populatePending = false;
				populate();
				startDrag(lastMotionX, lastMotionY);
			} else {
				completeScroll(false);
				isBeingDragged = false;
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		return isBeingDragged;
	}

	private void startDrag(float motionX, float motionY) {
		isBeingDragged = true;
		final ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		lastMotionX = motionX;
		lastMotionY = motionY;
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
			return false;
		}
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		boolean needsInvalidate = false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			scroller.abortAnimation();
			populatePending = false;
			populate();
			lastMotionX = initialMotionX = ev.getX();
			lastMotionY = initialMotionY = ev.getY();
			activePointerId = ev.getPointerId(0);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = ev.findPointerIndex(activePointerId);
			if (pointerIndex < 0) {
				needsInvalidate = resetTouch();
				break;
			}
			final float x = ev.getX(pointerIndex);
			if (!isBeingDragged) {
				final float xDiff = Math.abs(x - lastMotionX);
				final float y = ev.getY(pointerIndex);
				final float yDiff = Math.abs(y - lastMotionY);
				if (xDiff > touchSlop && xDiff > yDiff) {
					startDrag(x - initialMotionX > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop, y);
				}
			}
			if (isBeingDragged) {
				needsInvalidate |= performDrag(x);
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (isBeingDragged) {
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				final int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);
				populatePending = true;
				final int stride = pageStride();
				final int scrollX = getScrollX();
				final int currentPage = stride > 0 ? scrollX / stride : 0;
				final float pageOffset = stride > 0 ? (float) (scrollX - currentPage * stride) / stride : 0;
				final int pointerIndex = ev.findPointerIndex(activePointerId);
				final float x = pointerIndex >= 0 ? ev.getX(pointerIndex) : lastMotionX;
				final int totalDelta = (int) (x - initialMotionX);
				final int nextPage = determineTargetPage(currentPage, pageOffset, initialVelocity, totalDelta);
				setCurrentItemInternal(nextPage, true, true, initialVelocity);
				needsInvalidate = resetTouch();
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				scrollToItem(currentItem, true, 0, false);
				needsInvalidate = resetTouch();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			final int index = ev.getActionIndex();
			lastMotionX = ev.getX(index);
			activePointerId = ev.getPointerId(index);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			onSecondaryPointerUp(ev);
			final int pointerIndex = ev.findPointerIndex(activePointerId);
			if (pointerIndex >= 0) {
				lastMotionX = ev.getX(pointerIndex);
			}
			break;
		}
		}
		if (needsInvalidate) {
			postInvalidateOnAnimation();
		}
		return true;
	}

	private boolean resetTouch() {
		activePointerId = INVALID_POINTER;
		endDrag();
		boolean needsInvalidate = leftEdge.onRelease();
		needsInvalidate |= rightEdge.onRelease();
		return needsInvalidate;
	}

	/**
	 * Moves the pages with the finger; past the first or last page the edge glow is pulled
	 * instead.
	 * 
	 * @return true when an edge glow needs drawing
	 */
	private boolean performDrag(float x) {
		boolean needsInvalidate = false;
		final float deltaX = lastMotionX - x;
		lastMotionX = x;
		float scrollX = getScrollX() + deltaX;
		final int width = clientWidth();
		final float leftBound = 0;
		final float rightBound = lastScrollX();
		if (scrollX < leftBound) {
			needsInvalidate = leftEdge.onPull((leftBound - scrollX) / width);
			scrollX = leftBound;
		} else if (scrollX > rightBound) {
			needsInvalidate = rightEdge.onPull((scrollX - rightBound) / width);
			scrollX = rightBound;
		}
		// The fraction is kept for the next move.
		lastMotionX += scrollX - (int) scrollX;
		scrollTo((int) scrollX, getScrollY());
		pageScrolled((int) scrollX);
		return needsInvalidate;
	}

	/**
	 * A fling goes one page in its direction; a slow release goes to the page that shows most
	 * (40% on the way forward, 60% on the way back).
	 */
	private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
		int targetPage;
		if (Math.abs(deltaX) > flingDistance && Math.abs(velocity) > minimumVelocity) {
			targetPage = velocity > 0 ? currentPage : currentPage + 1;
		} else {
			final float truncator = currentPage >= currentItem ? 0.4f : 0.6f;
			targetPage = (int) (currentPage + pageOffset + truncator);
		}
		if (items.size() > 0) {
			final ItemInfo firstItem = items.get(0);
			final ItemInfo lastItem = items.get(items.size() - 1);
			targetPage = Math.max(firstItem.position, Math.min(targetPage, lastItem.position));
		}
		return targetPage;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		boolean needsInvalidate = false;
		final int overScrollMode = getOverScrollMode();
		if (overScrollMode == View.OVER_SCROLL_ALWAYS
				|| (overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS && adapter != null && adapter.getCount() > 1)) {
			if (!leftEdge.isFinished()) {
				final int restoreCount = canvas.save();
				final int height = getHeight() - getPaddingTop() - getPaddingBottom();
				final int width = getWidth();
				canvas.rotate(270);
				canvas.translate(-height + getPaddingTop(), 0);
				leftEdge.setSize(height, width);
				needsInvalidate |= leftEdge.draw(canvas);
				canvas.restoreToCount(restoreCount);
			}
			if (!rightEdge.isFinished()) {
				final int restoreCount = canvas.save();
				final int width = getWidth();
				final int height = getHeight() - getPaddingTop() - getPaddingBottom();
				canvas.rotate(90);
				canvas.translate(-getPaddingTop(), -(lastScrollX() + width));
				rightEdge.setSize(height, width);
				needsInvalidate |= rightEdge.draw(canvas);
				canvas.restoreToCount(restoreCount);
			}
		} else {
			leftEdge.finish();
			rightEdge.finish();
		}
		if (needsInvalidate) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The margin drawable fills the gap to the right of every page but the last.
		if (pageMargin > 0 && marginDrawable != null && adapter != null) {
			final int stride = pageStride();
			final int clientWidth = clientWidth();
			final int scrollX = getScrollX();
			final int count = adapter.getCount();
			for (int pos = Math.max(0, scrollX / Math.max(1, stride)); pos < count - 1; pos++) {
				final int left = getPaddingLeft() + pos * stride + clientWidth;
				if (left > scrollX + getWidth()) {
					break;
				}
				marginDrawable.setBounds(left, getPaddingTop(), left + pageMargin, getHeight() - getPaddingBottom());
				marginDrawable.draw(canvas);
			}
		}
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = ev.getActionIndex();
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// The lifted finger led the drag: another one takes over.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastMotionX = ev.getX(newPointerIndex);
			activePointerId = ev.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	private void endDrag() {
		isBeingDragged = false;
		isUnableToDrag = false;
		activePointerId = INVALID_POINTER;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * @param direction negative for towards the first page, positive for towards the last
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (adapter == null) {
			return false;
		}
		final int scrollX = getScrollX();
		if (direction < 0) {
			return scrollX > 0;
		} else if (direction > 0) {
			return scrollX < lastScrollX();
		}
		return false;
	}

	/**
	 * The view's own handling comes first; scroll actions then go to PagerAccessibilityDelegate,
	 * because r7's delegate is never asked to perform actions.
	 */
	@Override
	public boolean performAccessibilityAction(int action, Bundle arguments) {
		if (super.performAccessibilityAction(action, arguments)) {
			return true;
		}
		return accessibilityDelegate.performAccessibilityAction(this, action, arguments);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams();
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return generateDefaultLayoutParams();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams && super.checkLayoutParams(p);
	}

	/**
	 * Layout parameters of the pager's children. Pages fill the pager; decor views (isDecor) stay
	 * in place by their gravity while the pages scroll.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public boolean isDecor;
		public int gravity;
		/**
		 * Set when the view was added during layout and still needs measuring.
		 */
		boolean needsMeasure;
		/**
		 * Adapter position of the page this view shows.
		 */
		int position;
		/**
		 * Index among the pager's children, for the drawing order.
		 */
		int childIndex;

		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
		}
	}

	/**
	 * The current page and the adapter's own state, kept across re-creation.
	 */
	public static class SavedState extends BaseSavedState {
		int position;
		Parcelable adapterState;
		ClassLoader loader;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			if (loader == null) {
				loader = getClass().getClassLoader();
			}
			position = in.readInt();
			adapterState = in.readParcelable(loader);
			this.loader = loader;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());
	}
}
