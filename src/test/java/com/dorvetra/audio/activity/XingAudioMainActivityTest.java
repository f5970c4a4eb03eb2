package com.dorvetra.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.dorvetra.audio.series.AudioSeriesItemView;
import com.dorvetra.park.activity.FilterActivity;
import com.dorvetra.park.support.FilterBar;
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

/** The audio home: songs (64) or stories (80), tabs 排行 / 精选 / 全部, a card opens its album. */
@RunWith(RobolectricTestRunner.class)
public class XingAudioMainActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private XingAudioMainActivity open(int resType) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), XingAudioMainActivity.class);
		i.putExtra(XingAudioMainActivity.EXTRA_RESTYPE, resType);
		XingAudioMainActivity a = Robolectric.buildActivity(XingAudioMainActivity.class, i).setup().get();
		Host.settle(800);
		return a;
	}

	@Test
	public void songsAndStoriesShowTheirOwnAlbums() throws Exception {
		List<String> songs = AudioScreens.texts(open(64));
		assertTrue(songs.toString(), songs.containsAll(List.of("彩虹儿歌", "热播榜", "宝宝爱唱歌", "英文儿歌")));
		assertFalse(songs.contains("睡前故事精选"));
		List<String> stories = AudioScreens.texts(open(80));
		assertTrue(stories.toString(), stories.containsAll(List.of("彩虹听听", "睡前故事精选", "快乐儿歌")));
		assertFalse(stories.contains("宝宝爱唱歌"));
	}

	@Test
	public void tabsAndACardOpeningItsAlbum() throws Exception {
		XingAudioMainActivity a = open(64);
		AudioScreens.tap(a, "新品榜"); // newest first
		List<String> newest = AudioScreens.rows(a);
		assertTrue(newest.toString(), newest.indexOf("英文儿歌") < newest.indexOf("宝宝爱唱歌"));

		AudioScreens.tap(a, "精选");
		List<String> chosen = AudioScreens.rows(a);
		assertTrue(chosen.toString(), chosen.containsAll(List.of("宝宝爱唱歌", "英文儿歌")));
		AudioScreens.tap(a, "全部");
		assertTrue(AudioScreens.rows(a).toString(), AudioScreens.rows(a).contains("宝宝爱唱歌"));
		assertFalse(AudioScreens.rows(a).contains("妈妈讲故事")); // a tell-story series is no song album
		AudioScreens.first(a.getWindow().getDecorView(), FilterBar.class).performClick(); // 筛选 → pick an age
		AudioScreens.tap(Robolectric.buildActivity(FilterActivity.class, shadowOf(a).getNextStartedActivity()).setup().get(), "0-3岁");
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(a, "onResume"); // back on the list: resList.do with the picked tag in f
		Host.settle(800);
		assertEquals(List.of("宝宝爱唱歌"), AudioScreens.rows(a));

		AudioScreens.tap(a, "排行");
		AudioScreens.tap(a, "热播榜"); // most played first
		AudioScreens.first(a.getWindow().getDecorView(), AudioSeriesItemView.class).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AudioAlbumDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("a2003", next.getStringExtra("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMID"));
	}

	@Test
	public void withNoNetworkItOffersToTryAgain() throws Exception {
		int port = server.port();
		server.stop();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
		List<String> shown = AudioScreens.texts(open(64));
		assertTrue(shown.toString(), shown.contains("轻触屏幕重试") && !shown.contains("宝宝爱唱歌"));
	}
}
