package com.dorvetra.dorvetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.dorvetra.detail.VideoItemView;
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

/** The book store home "星宝书" as the home screen opens it: 排行, 全部, 精选; a row opens its book or series. */
@RunWith(RobolectricTestRunner.class)
public class DorveTraMainActivityTest {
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

	private static DorveTraMainActivity open() throws Exception {
		DorveTraMainActivity a = Robolectric.buildActivity(DorveTraMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DorveTraMainActivity.class)).setup().get();
		Host.settle(800);
		return a;
	}

	@Test
	public void theTabsListTheStoresBooks() throws Exception {
		DorveTraMainActivity a = open();
		// 排行: most read first, each row its title, author and strongest 多元智能 field
		List<String> ranked = AudioScreens.texts(a);
		assertTrue(ranked.toString(), ranked.containsAll(List.of("三只小猪", "经典童话", "语言能力", "八大行星", "李星")));
		assertTrue(ranked.indexOf("三只小猪") < ranked.indexOf("小熊过生日"));
		assertFalse(ranked.toString(), ranked.stream().anyMatch(t -> t.startsWith("http")));

		// 全部: every book, newest first
		StoreScreens.tap(a, "全部");
		List<String> all = AudioScreens.texts(a);
		assertEquals(6, a.secondAdapter.getDataList().size());
		assertTrue(all.toString(), all.indexOf("八大行星") < all.indexOf("小熊过生日"));

		// 精选: the featured series and books in their order; a series card opens the series page
		StoreScreens.tap(a, "精选");
		assertEquals(List.of("bs01", "b1001", "b1002", "bs02", "b1004", "b1006"), codes(a.thirdAdapter));
		// books side by side: the row under the first series card holds 小熊过生日 and 小熊去郊游
		android.view.ViewGroup row = (android.view.ViewGroup) a.listView.getChildAt(1);
		assertEquals(2, row.getChildCount());
		row.getChildAt(1).performClick();
		assertEquals("b1002", shadowOf(a).getNextStartedActivity().getStringExtra(DorveTraDetailActivity.EXTRA_BOOKID));
		AudioScreens.first(a.getWindow().getDecorView(), VideoItemView.class).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DorveTraSeriesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("bs01", next.getStringExtra(DorveTraSeriesActivity.EXTRA_SERIESID));
	}

	/** 下载 on a row: a free book is fetched at once; a priced one the user has not paid for goes to its detail page. */
	@Test
	public void aRowsDownloadFetchesAFreeBookAndSendsAPricedOneToItsDetail() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		DorveTraMainActivity a = open();
		StoreScreens.tap(a, "全部");
		// newest first: 八大行星 (600 coins) is row 0, 太阳和月亮 (free) row 1
		a.listView.getChildAt(0).findViewById(com.dorvetra.park.R.id.xingbookitemui_optionbtn).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DorveTraDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("b1005", detail.getStringExtra(DorveTraDetailActivity.EXTRA_BOOKID));

		a.listView.getChildAt(1).findViewById(com.dorvetra.park.R.id.xingbookitemui_optionbtn).performClick();
		assertTrue(StoreScreens.awaitDownloaded("b1004"));
		assertEquals(-1, com.dorvetra.util.AppManager.getInstance().getTracker().getState("b1005"));
	}

	private static List<String> codes(BookStoreAdapter adapter) {
		List<String> out = new java.util.ArrayList<String>();
		for (Object o : adapter.getDataList())
			out.add(((com.dorvetra.model.MediaItem) o).getCode());
		return out;
	}
}
