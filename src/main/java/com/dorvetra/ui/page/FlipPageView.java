package com.dorvetra.ui.page;

import android.app.Activity;
import android.view.MotionEvent;

import cn.talrolor.page.FlipPage;

import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.Constants2;
import com.dorvetra.util.DisplayProvider;

/**
 * A page the child drags sideways (type 7): it follows the finger; let go beyond a quarter of the
 * screen it slides out and the reader turns (left: next, right: previous), otherwise it slides
 * back. The slide takes the page's flip duration (ms), 300 ms when it has none.
 */
public class FlipPageView extends PageItemView {
	public static final int TYPE = 7;
	private static final int DEFAULT_DURATION = 300;
	private float mDownX = -1;
	private boolean mDragging = false;

	public FlipPageView(Activity activity, DisplayProvider provider, BookReaderView reader) {
		super(activity, provider, reader);
	}

	@Override
	public int getPageType() {
		return TYPE;
	}

	private int flipDuration() {
		if (mPage instanceof FlipPage && ((FlipPage) mPage).getFlipDuration() > 0)
			return ((FlipPage) mPage).getFlipDuration();
		return DEFAULT_DURATION;
	}

	/**
	 * Follows a move; true once the finger has moved further than the tap slop, so the screen
	 * does not take the gesture as well.
	 */
	public boolean onTouchMove(MotionEvent event) {
		if (isLocked())
			return false;
		if (mDownX < 0 || event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getRawX();
			mDragging = false;
			return false;
		}
		float dx = event.getRawX() - mDownX;
		if (!mDragging && Math.abs(dx) > Constants2.dimens[0])
			mDragging = true;
		if (mDragging)
			setTranslationX(dx);
		return mDragging;
	}

	/**
	 * Ends a drag; true when it was a drag (consumed), false for a tap.
	 */
	public boolean onTouchUp(MotionEvent event) {
		boolean dragged = mDragging;
		float dx = mDownX < 0 ? 0 : event.getRawX() - mDownX;
		mDownX = -1;
		mDragging = false;
		if (!dragged)
			return false;
		if (Math.abs(dx) > Constants2.SCREEN_WIDTH / 4 && mReader != null) {
			final boolean next = dx < 0;
			animate().translationX(next ? -Constants2.SCREEN_WIDTH : Constants2.SCREEN_WIDTH)
					.setDuration(flipDuration()).withEndAction(new Runnable() {
						@Override
						public void run() {
							setTranslationX(0);
							if (next)
								mReader.nextPage();
							else
								mReader.prevPage();
						}
					}).start();
		} else
			animate().translationX(0).setDuration(flipDuration()).start();
		return true;
	}

	@Override
	public void clear() {
		super.clear();
		animate().cancel();
		setTranslationX(0);
		mDownX = -1;
		mDragging = false;
	}
}
