/*
 * Shows the back cover of the current book. If the store's current page exists, its reading is
 * recorded and it is drawn by a ReaderView in mode 1, under an inflated overlay that holds a back
 * button; the store is then set to the END position at index 0. The activity publishes itself
 * through the static instance so other code can reach it. closeReader is its exit path, used by
 * back, the overlay button and event 17: it stops the reader, ends FCViewAct's reading, clears
 * instance and finishes. Touches are forwarded to the reader view's TouchListener.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.talrolor.book.Book;
import cn.talrolor.book.PagePosition;
import cn.talrolor.page.BasicPage;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.park.R;
import com.dorvetra.ui.overclass.TouchListener;
import com.dorvetra.ui.reader.ReaderView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.park.support.ReadingStats;

public class BCViewAct extends BaseActivity implements OnClickListener {
	private AppManager appContext;
	private BookSettings bookStore;
	/**
	 * Assigned in onCreate and cleared only in closeReader, not in onDestroy.
	 */
	public static BCViewAct instance = null;
	ReaderView readerView;
	private BasicPage bookData;
	AudioPlayer pageTracker;

	public static BCViewAct getInstance() {
		return instance;
	}

	/**
	 * Event 17 expects args[0] to be an Integer page id, which is passed to ReadingAct. This
	 * reader is closed before ReadingAct is started.
	 */
	public void onEvent(int event, Object... args) {
		Intent intent;
		switch (event) {
		case 17:
			intent = new Intent(this, ReadingAct.class);
			intent.putExtra("com.dorvetra.park.PAGE_ID", (Integer) args[0]);
			closeReader();
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			break;
		}
	}

	public void closeReader() {
		if (readerView != null)
			readerView.stop();
		// Also ends reading in FCViewAct when that activity still has a live instance.
		if (FCViewAct.getInstance() != null) {
			FCViewAct.getInstance().finishReading();
		}

		instance = null;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			closeReader();
			// Back uses the hyperspace transition; the overlay button closes with the default one.
			overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out_back);
			return true;
		}

		return false;
	}

    @Override
    public String getPageName() {
        return "星宝书-阅读封底";
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on while the cover is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;
		appContext = AppManager.getInstance();
		pageTracker = AudioPlayer.getInstance();
		bookStore = appContext.getDataStore();

		Book book = bookStore.getCurrentBook();
		bookData = (BasicPage) book.getCurrentPage();
		RelativeLayout layout = new RelativeLayout(this);

		// With no current page, no ReaderView is created and readerView stays null. The touch and
		// destroy code checks for that.
		if (bookData != null) {
			ReadingStats.record(this, bookData.getPageId(), book.getInfo().getId());
			// 画页面
			readerView = new ReaderView(this, bookData, appContext, null);
			readerView.setMode(1);
			readerView.prepare();
			layout.addView(readerView);
			readerView.start();
		}

		RelativeLayout covers = (RelativeLayout) View.inflate(this, R.layout.bcback, null);
		layout.addView(covers, new RelativeLayout.LayoutParams(-1, -1));
		covers.findViewById(R.id.bcback_img_back).setOnClickListener(this);

		setContentView(layout);

		// The store's position is updated after the view is built, so the page read above is still
		// the page before this change.
		bookStore.setPagePosition(PagePosition.END);
		bookStore.setPageIndex(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bcback_img_back) {
			pageTracker.playSound(0);
			closeReader();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		AudioPlayer pm = AudioPlayer.getInstance();
		pm.pausePlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();

		AudioPlayer pm = AudioPlayer.getInstance();
		pm.resumePlayback();

		// On every resume this releases FCViewAct's reader view and resumes its reading, if that
		// activity still has an instance.
		FCViewAct fcAct = FCViewAct.getInstance();
		if (fcAct != null) {
			fcAct.getReaderView().release();
			fcAct.resumeReading();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses raw screen coordinates. ACTION_UP ends the touch and is always consumed. Any other
		// action clears the no-move flag, starts a touch-down only when no move is in progress,
		// then reports the move. The return value then comes from isTouchHandled.
		TouchListener touchListener = readerView != null ? readerView.getActivityTouchListener() : null;

		if (touchListener != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				touchListener.touchUp((int) event.getRawX(), (int) event.getRawY(), true);
				return true;
			} else {
				touchListener.setNoMove(false);
				if (!touchListener.getMovingState()) {
					touchListener.touchDown((int) event.getRawX(), (int) event.getRawY());
				}
				touchListener.touchMove((int) event.getRawX(), (int) event.getRawY());
			}
		}

		return readerView != null && readerView.isTouchHandled();
	}

	@Override
	protected void onDestroy() {
		// Releases the reader before super.onDestroy and drops the reference.
		if (readerView != null)
			readerView.release();
		readerView = null;
		super.onDestroy();
	}

}
