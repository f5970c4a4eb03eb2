package com.dorvetra.dorvetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.dorvetra.model.BookList;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.ResourceTypes;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A book series as a series card opens it (ResourceTypes.openDetail): its books with their state. */
@RunWith(RobolectricTestRunner.class)
public class DorveTraSeriesActivityTest {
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

	private static DorveTraSeriesActivity open(String id, String name) throws Exception {
		BookList series = new BookList();
		series.setCode(id);
		series.setUrl(name);
		ResourceTypes.openDetail(RuntimeEnvironment.getApplication(), series);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DorveTraSeriesActivity a = Robolectric.buildActivity(DorveTraSeriesActivity.class, sent).setup().get();
		Host.settle(800);
		return a;
	}

	@Test
	public void theSeriesListsItsBooks() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		DorveTraSeriesActivity a = open("bs02", "神奇的宇宙");
		List<String> shown = AudioScreens.texts(a);
		assertTrue(shown.toString(), shown.containsAll(List.of("神奇的宇宙", "太阳和月亮", "八大行星")));
		assertEquals(2, a.adapter.getDataList().size());
		// the free book downloads from its row and then offers 打开
		a.listView.getChildAt(0).findViewById(com.dorvetra.park.R.id.xingbookitemui_optionbtn).performClick();
		assertTrue(StoreScreens.awaitDownloaded("b1004"));
		Host.settle(300);
		assertTrue(AudioScreens.texts(a).toString(), AudioScreens.texts(a).contains("打开"));
		// the priced one, not paid: its detail page
		a.listView.getChildAt(1).findViewById(com.dorvetra.park.R.id.xingbookitemui_optionbtn).performClick();
		assertEquals("b1005", shadowOf(a).getNextStartedActivity().getStringExtra(DorveTraDetailActivity.EXTRA_BOOKID));
	}

	@Test
	public void anUnknownSeriesShowsTheServersError() throws Exception {
		DorveTraSeriesActivity a = open("bs99", "");
		assertTrue(AudioScreens.texts(a).toString(), AudioScreens.texts(a).contains("!-_-加载失败：资源不存在,轻触屏幕重试！"));
	}
}
