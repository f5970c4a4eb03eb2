package com.dorvetra.ui.page;

import android.app.Activity;
import android.view.View;

import cn.a.a.model.BaseRecord;

import com.dorvetra.reader.AudioPage;
import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.DisplayProvider;

/**
 * A game page: type 3 find-the-differences, type 4 puzzle. The page's clip tells the task; the
 * child taps the right pieces (clickable elements flagged checked). Sounds: 1/2 wrong/right
 * difference, 4 puzzle start, 5/6 wrong/right piece, 7 game over.
 */
public class GamePageView extends PageItemView implements AudioPage {
	public static final int TYPE_DIFF = 3;
	public static final int TYPE_PUZZLE = 4;
	private final TapGame mGame = new TapGame();
	private boolean mOver = false;

	public GamePageView(Activity activity, DisplayProvider provider, BookReaderView reader) {
		super(activity, provider, reader);
	}

	/**
	 * The type of the page shown (3 or 4), 3 while empty.
	 */
	@Override
	public int getPageType() {
		return mPage != null && mPage.getPageType() == TYPE_PUZZLE ? TYPE_PUZZLE : TYPE_DIFF;
	}

	@Override
	protected boolean isTappable(BaseRecord record) {
		return TapGame.isClickable(record) || super.isTappable(record);
	}

	@Override
	public void beforeShow() {
		super.beforeShow();
		mGame.reset();
		mOver = false;
		for (View v : mElementViews)
			v.setAlpha(1f);
	}

	@Override
	public void afterShow() {
		super.afterShow();
		if (getPageType() == TYPE_PUZZLE && !isLocked())
			playSound(4);
	}

	@Override
	protected void onElementTapped(BaseRecord record, View view) {
		if (!TapGame.isClickable(record) || mOver) {
			super.onElementTapped(record, view);
			return;
		}
		boolean puzzle = getPageType() == TYPE_PUZZLE;
		int res = mGame.tap(record, view);
		if (res < 0)
			playSound(puzzle ? 5 : 1);
		else if (res > 0) {
			if (mGame.isComplete(mElementRecords)) {
				mOver = true;
				playSound(7);
				if (mReader != null)
					mReader.continueAutoTurn();
			} else
				playSound(puzzle ? 6 : 2);
		}
	}

	@Override
	public void playAudio() {
		playClip();
	}

	@Override
	public void stopAudio() {
		stopClip();
	}

	@Override
	public int getFgAudioDuration() {
		return clipDuration();
	}
}
