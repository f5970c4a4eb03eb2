package com.dorvetra.ui.page;

import android.app.Activity;
import android.view.View;

import cn.a.a.model.BaseRecord;

import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.DisplayProvider;

/**
 * A question page (type 1): the child taps the answers (clickable elements flagged checked); a
 * right answer sounds "ok", a wrong one "no", and when all are found auto-turn goes on.
 */
public class HomeworkPageView extends PageItemView {
	public static final int TYPE = 1;
	private final TapGame mGame = new TapGame();

	public HomeworkPageView(Activity activity, DisplayProvider provider, BookReaderView reader) {
		super(activity, provider, reader);
	}

	@Override
	public int getPageType() {
		return TYPE;
	}

	@Override
	protected boolean isTappable(BaseRecord record) {
		return TapGame.isClickable(record) || super.isTappable(record);
	}

	@Override
	public void beforeShow() {
		super.beforeShow();
		mGame.reset();
		for (View v : mElementViews)
			v.setAlpha(1f);
	}

	@Override
	protected void onElementTapped(BaseRecord record, View view) {
		if (!TapGame.isClickable(record)) {
			super.onElementTapped(record, view);
			return;
		}
		int res = mGame.tap(record, view);
		if (res < 0)
			playSound(1);
		else if (res > 0) {
			playSound(2);
			if (mGame.isComplete(mElementRecords) && mReader != null)
				mReader.continueAutoTurn();
		}
	}
}
