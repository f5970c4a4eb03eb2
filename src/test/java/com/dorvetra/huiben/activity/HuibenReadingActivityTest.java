package com.dorvetra.huiben.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.huiben.book.BookPages;
import com.dorvetra.huiben.service.HuibenService;
import com.dorvetra.huiben.service.PlayState;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.WebAct;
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
import org.robolectric.shadows.ShadowWebView;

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
		for (long end = System.currentTimeMillis() + 90_000; next == null && !act.isFinishing() && System.currentTimeMillis() < end; ) {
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

	/** What the shop page at url shows: the web view's request, made here (the test's web view loads nothing). */
	private static String page(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** The reader's 购买: the shop page it opens, then that page with the buyer its 确认购买 script adds from the page bridge. */
	private static String buy(HuibenReadingActivity reader) throws Exception {
		View buy = reader.findViewById(R.id.rightcrdui_buy);
		assertTrue(buy.isShown());
		buy.performClick();
		WebAct shop = Robolectric.buildActivity(WebAct.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		ShadowWebView web = shadowOf(AudioScreens.first(shop.getWindow().getDecorView(), WebView.class));
		String url = web.getLastLoadedUrl();
		assertTrue(page(url), page(url).contains("确认购买"));
		return page(url + "&u=" + ((WebAct.WebJsObject) web.getJavascriptInterface("dorvetra")).getSuberId());
	}

	/** A priced book not bought opens on its first page only, with 购买; the shop page it opens buys it with coins, then it opens whole; too few coins leave a book as it was. */
	@Test
	public void aPricedBookIsBoughtWithCoinsFromTheReadersBuyButton() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456")); // 120 coins
		Intent trial = open("p4003");
		assertNotNull(ShadowToast.getTextOfLatestToast(), trial);
		HuibenReadingActivity a = read(trial);
		assertEquals(1, a.book.getImageUrls().size());
		assertEquals(3, a.pager.getAdapter().getCount()); // cover, the first page, back cover
		assertEquals(403, narration(a.book));
		assertEquals("<p>购买成功</p>", buy(a).replaceAll(".*<body>|</body>.*", ""));
		assertEquals(20, server.store().user(10001).balance);
		BookPages book = (BookPages) open("p4003").getSerializableExtra(HuibenReadingActivity.INTENT_BEAN);
		assertEquals(3, book.getImageUrls().size());
		assertEquals(200, narration(book));

		reader.pause().stop().destroy();
		Host.settleServices(300);
		HuibenReadingActivity b = read(open("p4002")); // 200 coins, 20 left
		assertEquals("<p>星币余额不足</p>", buy(b).replaceAll(".*<body>|</body>.*", ""));
		book = (BookPages) open("p4002").getSerializableExtra(HuibenReadingActivity.INTENT_BEAN);
		assertEquals(1, book.getImageUrls().size());
	}

	@Test
	public void anUnknownBookShowsTheError() throws Exception {
		assertEquals(null, open("p9999"));
		assertEquals("资源不存在", ShadowToast.getTextOfLatestToast());
	}

	/** Started with no book, the reader says so and closes (finished in onCreate, then destroyed, as a device does). */
	@Test
	public void aReaderStartedWithoutItsBookCloses() throws Exception {
		ActivityController<HuibenReadingActivity> c = Robolectric.buildActivity(HuibenReadingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HuibenReadingActivity.class)).create();
		assertTrue(c.get().isFinishing());
		assertEquals("资源加载失败，播放窗口已关闭！", ShadowToast.getTextOfLatestToast());
		c.destroy();
	}
}
