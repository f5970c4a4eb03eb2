package com.dorvetra.ui.page;

import android.app.Activity;
import android.view.MotionEvent;

import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.DisplayProvider;

/**
 * A remark page (type 8), e.g. the closing words of a book: auto-turn goes on after it, the
 * reader's tap zones are off, and a tap turns to the next page.
 */
public class CommentPageView extends PageItemView {
	public static final int TYPE = 8;

	public CommentPageView(Activity activity, DisplayProvider provider, BookReaderView reader) {
		super(activity, provider, reader);
	}

	@Override
	public int getPageType() {
		return TYPE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mReader != null) {
			playSound(0);
			mReader.nextPage();
		}
		return true;
	}
}
