package com.dorvetra.ui.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Animation;

import cn.talrolor.page.AudioItem;

import com.dorvetra.reader.AudioPage;
import com.dorvetra.ui.overclass.TouchListener;
import com.dorvetra.ui.page.PageItemView;
import com.dorvetra.util.DisplayProvider;

/**
 * One cover page on its own, outside the page reader: the front cover (mode MODE_FRONT, its
 * animations keep repeating while the cover shows) or the back cover (MODE_BACK, they run once).
 * The page's read-aloud clip plays when it starts, if read-aloud is on.
 */
@SuppressLint("ViewConstructor")
public class ReaderView extends ViewGroup {
	public static final int MODE_FRONT = 0;
	public static final int MODE_BACK = 1;
	private static final int REPEAT_DELAY = 1500;
	private final PageItemView pageView;
	private final DisplayProvider provider;
	private int mode = MODE_FRONT;
	private boolean started = false;
	private final Runnable repeat = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			if (!pageView.isBusy())
				pageView.afterShow();
			postDelayed(this, REPEAT_DELAY);
		}
	};

	public ReaderView(Activity activity, AudioItem page, DisplayProvider provider, BookReaderView reader) {
		super(activity);
		this.provider = provider;
		pageView = PageItemView.create(page.getPageType(), activity, provider, reader);
		pageView.setPage(page);
		addView(pageView);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Makes the page ready to show (reads its pictures again after recycle()).
	 */
	public void prepare() {
		pageView.beforeShow();
	}

	public void start() {
		started = true;
		pageView.afterShow();
		if (pageView instanceof AudioPage && provider.getDataStore().isVoiceOpen())
			((AudioPage) pageView).playAudio();
		removeCallbacks(repeat);
		if (mode == MODE_FRONT)
			postDelayed(repeat, REPEAT_DELAY);
	}

	public void stop() {
		started = false;
		removeCallbacks(repeat);
		pageView.clear();
	}

	/**
	 * Frees the page's pictures; prepare() and start() show it again.
	 */
	public void recycle() {
		stop();
		pageView.recycle();
	}

	public void release() {
		stop();
		pageView.recycle();
	}

	public void destroy() {
		stop();
		pageView.destroy();
	}

	public PageItemView getPageView() {
		return pageView;
	}

	public TouchListener getActivityTouchListener() {
		return pageView.getActivityTouchListener();
	}

	/**
	 * Whether the screen should take the touch as handled: while the page has pieces that follow
	 * the finger.
	 */
	public boolean isTouchHandled() {
		return pageView.getActivityTouchListener() != null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		pageView.layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		pageView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	public void startAnimation(Animation animation) {
		pageView.startAnimation(animation);
	}
}
