package com.dorvetra.dorvetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.activity.VIPAct;
import com.dorvetra.park.activity.XingbiAct;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The book detail page as the store's rows open it (DorveTraDetailActivity.start): show, buy, download, open. */
@RunWith(RobolectricTestRunner.class)
public class DorveTraDetailActivityTest {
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

	static DorveTraDetailActivity open(String bookId) throws Exception {
		DorveTraDetailActivity.start(RuntimeEnvironment.getApplication(), bookId, false);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DorveTraDetailActivity a = Robolectric.buildActivity(DorveTraDetailActivity.class, sent).setup().get();
		Host.settle(800);
		return a;
	}

	@Test
	public void aFreeBookDownloadsAndOpensInTheReader() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		DorveTraDetailActivity a = open("b1001");
		List<String> shown = AudioScreens.texts(a);
		assertTrue(shown.toString(), shown.containsAll(List.of("小熊过生日", "王小明", "人际交往", "语言能力", "立即下载")));
		StoreScreens.tap(a, "立即下载");
		assertTrue(StoreScreens.awaitDownloaded("b1001"));
		assertTrue(BookSettings.getBookFile("b1001").exists());
		StoreScreens.tap(a, "打开");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OpenBookAct.class.getName(), next.getComponent().getClassName());
		assertEquals("b1001", next.getStringExtra(OpenBookAct.EXTRA_BOOK_ID));
	}

	/** 星币兑换 of a book the user has not paid: the store refuses (2030), the coin page opens, nothing is fetched. */
	@Test
	public void aPricedBookStaysUnboughtForAnUnpaidUser() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		DorveTraDetailActivity a = open("b1005");
		List<String> shown = AudioScreens.texts(a);
		assertTrue(shown.toString(), shown.containsAll(List.of("八大行星", "会员下载", "600星币兑换")));
		assertFalse(shown.contains("立即下载"));
		StoreScreens.tap(a, "600星币兑换");
		assertEquals(a.getString(com.dorvetra.park.R.string.pay_insufficient), ShadowToast.getTextOfLatestToast());
		assertEquals(XingbiAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// not a member of the book service: 会员下载 leads to the membership page
		StoreScreens.tap(a, "会员下载");
		assertEquals(VIPAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Host.settle(500);
		assertEquals(-1, AppManager.getInstance().getTracker().getState("b1005"));
		assertFalse(server.store().user(10001).owned.contains("b1005"));
		assertTrue(AudioScreens.texts(a).contains("600星币兑换"));
	}

	/** A book the store gave the user (server.grant): its 星币兑换 gets 4006 "already bought" and the file. */
	@Test
	public void aGrantedBookDownloads() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		server.grant(10001, "b1005");
		DorveTraDetailActivity a = open("b1005");
		StoreScreens.tap(a, "600星币兑换");
		assertTrue(StoreScreens.awaitDownloaded("b1005"));
		assertTrue(BookSettings.getBookFile("b1005").exists());
		assertTrue(AudioScreens.texts(a).toString(), AudioScreens.texts(a).contains("打开"));
	}

	@Test
	public void anUnknownBookShowsTheServersError() throws Exception {
		DorveTraDetailActivity a = open("b9999");
		assertTrue(AudioScreens.texts(a).toString(), AudioScreens.texts(a).contains("!-_-加载失败：资源不存在,轻触屏幕重试！"));
	}
}
