package com.dorvetra.huiben.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.huiben.service.HuibenService;
import com.dorvetra.huiben.service.PlayState;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** A picture book opens (OpenHuibenAct loads it from pack.do) and its pages follow the narration. */
@RunWith(RobolectricTestRunner.class)
public class HuibenReadingActivityTest {
	private StubServer server;
	private ActivityController<HuibenReadingActivity> reader;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = Host.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 10));
		Host.checkIn();
	}

	/** The reader on the book's intent; closed after the test as leaving it does (its STOP ends the narration). */
	private HuibenReadingActivity read(Intent intent) {
		reader = Robolectric.buildActivity(HuibenReadingActivity.class, intent).setup();
		return reader.get();
	}

	@After
	public void tearDown() throws Exception {
		if (reader != null) {
			reader.pause().stop().destroy();
			Host.settleServices(300);
		}
		server.stop();
	}

	/** What OpenHuibenAct.start(ctx, id) sends; the intent the opening screen starts next, or null. */
	static Intent open(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenHuibenAct.class);
		intent.putExtra(OpenHuibenAct.INTENT_ID, id);
		OpenHuibenAct act = Robolectric.buildActivity(OpenHuibenAct.class, intent).setup().get();
		Intent next = null;
		for (int i = 0; i < 60 && next == null && !act.isFinishing(); i++) {
			Host.settle(50);
			next = shadowOf(act).getNextStartedActivity();
		}
		return next != null ? next : shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void pagesFollowTheNarration() throws Exception {
		Intent intent = open("p4001");
		assertNotNull(intent);
		BookPages book = (BookPages) intent.getSerializableExtra(HuibenReadingActivity.INTENT_BEAN);
		assertEquals(3, book.getImageUrls().size());
		assertEquals(200, narration(book));
		HuibenReadingActivity a = read(intent);
		assertEquals(5, a.pager.getAdapter().getCount());
		assertEquals(1, a.pager.getCurrentItem());
		Host.settleServices(600);
		assertEquals(PlayState.Playing, HuibenService.instance.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5200));
		assertEquals(2, a.pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(3, a.pager.getCurrentItem());
	}

	/** The control bar: pause stops the narration, 上一页/下一页 turn by hand and stop at the first and last page. */
	@Test
	public void theControlBarTurnsPagesAndPauses() throws Exception {
		HuibenReadingActivity a = read(open("p4001"));
		Host.settleServices(600);
		a.findViewById(R.id.huiben_reading_ctrl_play).performClick();
		Host.settleServices(300);
		assertEquals(PlayState.Paused, HuibenService.instance.getState());
		a.findViewById(R.id.huiben_reading_ctrl_prev).performClick();
		assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.huiben_reading_ctrl_next).performClick();
		Host.settle(300);
		assertEquals(2, a.pager.getCurrentItem());
		a.findViewById(R.id.huiben_reading_ctrl_next).performClick();
		Host.settle(300);
		a.findViewById(R.id.huiben_reading_ctrl_next).performClick();
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(3, a.pager.getCurrentItem());
		a.findViewById(R.id.huiben_reading_ctrl_play).performClick();
		Host.settleServices(300);
		assertEquals(PlayState.Playing, HuibenService.instance.getState());
	}

	/** Narration link the reader plays (/r/xz.do) and the server's status for it. */
	private static int narration(BookPages book) throws Exception {
		return ((java.net.HttpURLConnection) new java.net.URL(book.getBookName()).openConnection()).getResponseCode();
	}

	/** A priced book not bought: no pages, the opening screen shows why, its narration is refused; the user's own grant opens it. */
	@Test
	public void aPricedBookStaysLockedUntilTheUserHasIt() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		assertEquals(null, open("p4002"));
		assertEquals("购买后才能阅读", ShadowToast.getTextOfLatestToast());
		BookPages priced = new BookPages(0x70);
		priced.setCode("p4002");
		assertEquals(403, narration(priced));
		server.grant(10001, "p4002");
		BookPages book = (BookPages) open("p4002").getSerializableExtra(HuibenReadingActivity.INTENT_BEAN);
		assertEquals(2, book.getImageUrls().size());
		assertEquals(200, narration(book));
	}

	@Test
	public void anUnknownBookShowsTheError() throws Exception {
		assertEquals(null, open("p9999"));
		assertEquals("资源不存在", ShadowToast.getTextOfLatestToast());
	}
}
