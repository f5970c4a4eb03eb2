package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.dorvetra.activity.StoreScreens;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older book detail page, started by intent with the String extra "bookId". */
@RunWith(RobolectricTestRunner.class)
public class BookStoreBDetailActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		StoreScreens.wipeBooks();
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static BookStoreBDetailAct open(String id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BookStoreBDetailAct.class).putExtra("bookId", id);
		BookStoreBDetailAct a = Robolectric.buildActivity(BookStoreBDetailAct.class, i).setup().get();
		Host.settle(1000);
		return a;
	}

	@Test
	public void aFreeBookDownloadsAndOpens() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		BookStoreBDetailAct a = open("b1006");
		List<String> shown = AudioScreens.texts(a);
		assertTrue(shown.toString(), shown.containsAll(List.of("三只小猪", "免费", "语言能力", "免费下载")));
		a.buyButton.performClick();
		for (int i = 0; i < 200 && !server.requests().toString().contains("purchase.do"); i++)
			Thread.sleep(50);
		Thread.sleep(100); // the purchase is answered before the server holds the file
		synchronized (server.store()) {
			// the server holds the file: the button shows the running download, then the pause
			Host.settle(800);
			assertEquals("0%  暂停", a.buyButton.getText().toString());
			StoreScreens.tap(a, "0%  暂停");
			assertEquals("继续下载", a.buyButton.getText().toString());
		}
		StoreScreens.tap(a, "继续下载");
		assertTrue(StoreScreens.awaitDownloaded("b1006"));
		assertEquals("打开", a.buyButton.getText().toString());
		assertTrue(BookSettings.getBookFile("b1006").exists());
		StoreScreens.tap(a, "打开");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OpenBookAct.class.getName(), next.getComponent().getClassName());
		assertEquals("b1006", next.getStringExtra(OpenBookAct.EXTRA_BOOK_ID));
	}

	/** A priced book for a user who has not paid: its price, and the purchase is refused (2030). */
	@Test
	public void aPricedBookIsRefusedAndAnUnknownOneShowsTheError() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		BookStoreBDetailAct a = open("b1005");
		assertTrue(AudioScreens.texts(a).toString(), AudioScreens.texts(a).contains("￥6 购买"));
		StoreScreens.tap(a, "￥6 购买");
		assertEquals(a.getString(com.dorvetra.park.R.string.pay_insufficient), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, com.dorvetra.util.AppManager.getInstance().getTracker().getState("b1005"));
		assertTrue(AudioScreens.texts(a).contains("￥6 购买"));

		assertTrue(AudioScreens.texts(open("b9999")).contains("!-_-加载失败：资源不存在,轻触屏幕重试！"));
	}
}
