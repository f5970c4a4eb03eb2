package com.dorvetra.ui.page;

import android.app.Activity;
import android.view.MotionEvent;

import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.DisplayProvider;

/**
 * A stop-and-wait page (type 6): nothing turns it automatically and the reader's tap zones are
 * off; a tap on the page goes on to the next page.
 */
public class PausePageView extends PageItemView {
	public static final int TYPE = 6;

	public PausePageView(Activity activity, DisplayProvider provider, BookReaderView reader) {
		super(activity, provider, reader);
	}

	@Override
	public int getPageType() {
		return TYPE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mReader != null && !isLocked()) {
			playSound(0);
			mReader.nextPage();
		}
		return true;
	}
}
