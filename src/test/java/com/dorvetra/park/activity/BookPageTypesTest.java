package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvetra.dorvetra.activity.DorveTraDetailActivity;
import com.dorvetra.dorvetra.activity.StoreScreens;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.ExitDialog;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.page.AnimatePageView;
import com.dorvetra.ui.page.CommentPageView;
import com.dorvetra.ui.page.FlipPageView;
import com.dorvetra.ui.page.GamePageView;
import com.dorvetra.ui.page.HomeworkPageView;
import com.dorvetra.ui.page.PausePageView;
import com.dorvetra.ui.page.SoundPageView;
import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server's book 八大行星 (b1005, play mode 1) has one page of each page view the reader
 * switches on: the pages show and answer the child as their type says, and the bookmark the reader
 * keeps is offered (ExitDialog) when the book is read again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookPageTypesTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.checkIn();
		assertTrue(Host.signIn("xingbao", "123456"));
		server.grant(10001, "b1005");
		Intent in = new Intent().putExtra(DorveTraDetailActivity.EXTRA_BOOKID, "b1005");
		DorveTraDetailActivity detail = Robolectric.buildActivity(DorveTraDetailActivity.class, in).setup().get();
		Host.settle(800);
		StoreScreens.tap(detail, "600星币兑换");
		assertTrue(StoreScreens.awaitDownloaded("b1005"));
	}

	@After
	public void tearDown() {
		AppManager.getInstance().release();
		server.stop();
	}

	private static void touch(ReadingAct reading, int action, float x) {
		touch(reading, action, x, Constants2.SCREEN_HEIGHT / 3f, SystemClock.uptimeMillis());
	}

	private static void touch(ReadingAct reading, int action, float x, float y, long time) {
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		reading.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void settleTurn(BookReaderView rv) throws Exception {
		for (int i = 0; i < 60 && rv.isTurning(); i++)
			Host.settle(50);
		Host.settle(100);
	}

	@Test
	public void eachPageTypeShowsItsPageAndAnswersTheChild() throws Exception {
		ReadingAct reading = BookReadingTest.read(BookReadingTest.cover("b1005"));
		BookReaderView rv = BookReadingTest.reader(reading);
		// a pause page: a tap on it goes on
		assertTrue(rv.getCurrentPageView() instanceof PausePageView);
		assertTrue(BookReadingTest.page(rv).contains("水星离太阳最近"));
		touch(reading, MotionEvent.ACTION_DOWN, 100);
		touch(reading, MotionEvent.ACTION_UP, 100);
		settleTurn(rv);
		assertEquals(1, rv.getCurrentPage());
		assertTrue(rv.getCurrentPageView() instanceof AnimatePageView);
		assertTrue(BookReadingTest.page(rv).contains("金星是最亮的行星"));

		// a question page: the answer tapped is marked found
		BookReadingTest.turn(rv, true);
		assertTrue(rv.getCurrentPageView() instanceof HomeworkPageView);
		TextView answer = BookReadingTest.find(rv.getCurrentPageView(), TextView.class);
		assertEquals("哪颗行星是我们的家？地球！", answer.getText().toString());
		answer.performClick();
		assertEquals(0.5f, answer.getAlpha(), 0.01f);

		// a fling to the left turns on; a tap in the bottom right corner too
		long t = SystemClock.uptimeMillis();
		float w = Constants2.SCREEN_WIDTH, h = Constants2.SCREEN_HEIGHT;
		touch(reading, MotionEvent.ACTION_DOWN, w * 0.8f, h / 3, t);
		touch(reading, MotionEvent.ACTION_MOVE, w * 0.5f, h / 3, t + 50);
		touch(reading, MotionEvent.ACTION_UP, w * 0.2f, h / 3, t + 100);
		settleTurn(rv);
		assertEquals(GamePageView.TYPE_DIFF, rv.getCurrentPageView().getPageType());
		touch(reading, MotionEvent.ACTION_DOWN, w - 10, h - 10, SystemClock.uptimeMillis());
		touch(reading, MotionEvent.ACTION_UP, w - 10, h - 10, SystemClock.uptimeMillis());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		settleTurn(rv);
		assertEquals(GamePageView.TYPE_PUZZLE, rv.getCurrentPageView().getPageType());
		assertTrue(BookReadingTest.page(rv).contains("拼一拼"));

		// a listening page plays its clip once shown, without waiting for read-aloud
		BookReadingTest.turn(rv, true);
		assertTrue(rv.getCurrentPageView() instanceof SoundPageView);
		assertTrue(rv.getCurrentPageView().isBusy());

		// a flip page follows the finger: dragged left past a quarter of the screen, the next page
		BookReadingTest.turn(rv, true);
		assertTrue(rv.getCurrentPageView() instanceof FlipPageView);
		float from = Constants2.SCREEN_WIDTH * 0.8f;
		touch(reading, MotionEvent.ACTION_DOWN, from);
		touch(reading, MotionEvent.ACTION_MOVE, from - Constants2.SCREEN_WIDTH / 8f);
		touch(reading, MotionEvent.ACTION_MOVE, from - Constants2.SCREEN_WIDTH / 2f);
		touch(reading, MotionEvent.ACTION_UP, from - Constants2.SCREEN_WIDTH / 2f);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		settleTurn(rv);
		assertEquals(7, rv.getCurrentPage());

		// the closing remark: a tap turns past the last page to the back cover
		assertTrue(rv.getCurrentPageView() instanceof CommentPageView);
		assertTrue(BookReadingTest.page(rv).contains("海王星离太阳最远"));
		touch(reading, MotionEvent.ACTION_DOWN, 100);
		touch(reading, MotionEvent.ACTION_UP, 100);
		settleTurn(rv);
		assertEquals(BCViewAct.class.getName(), shadowOf(reading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void readingAgainOffersThePageTheChildLeft() throws Exception {
		ReadingAct reading = BookReadingTest.read(BookReadingTest.cover("b1005"));
		BookReaderView rv = BookReadingTest.reader(reading);
		BookReadingTest.turn(rv, true);
		BookReadingTest.turn(rv, true);
		reading.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));

		// the shelf opens it again: "start reading" asks whether to go on at page 2
		FCViewAct cover = BookReadingTest.cover("b1005");
		cover.findViewById(R.id.fc_control_img_startRead).performClick();
		ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View go = dialog.findViewById(1);
		assertEquals("从上次阅读处继续", ((com.dorvetra.ui.StyledLabelView) go).text);
		go.performClick();
		assertFalse(dialog.isShowing());
		Intent rd = shadowOf(cover).getNextStartedActivity();
		assertEquals(2, rd.getIntExtra(ReadingAct.PAGE_ID_EXTRA, -1));

		// declined (back): reading starts at the first page and the bookmark is dropped
		cover.findViewById(R.id.fc_control_img_startRead).performClick();
		ShadowDialog.getLatestDialog().onBackPressed();
		Host.settle(50);
		assertEquals(0, shadowOf(cover).getNextStartedActivity().getIntExtra(ReadingAct.PAGE_ID_EXTRA, -1));
		cover.findViewById(R.id.fc_control_img_startRead).performClick();
		assertEquals(0, shadowOf(cover).getNextStartedActivity().getIntExtra(ReadingAct.PAGE_ID_EXTRA, -1));
	}
}
