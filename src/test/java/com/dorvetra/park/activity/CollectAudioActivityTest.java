package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ting.service.AudioContentCollector;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的收藏 (MyCollectAct) → collected stories or songs (CollectAudioActivity). */
@RunWith(RobolectricTestRunner.class)
public class CollectAudioActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private List<String> openCollects(int button) throws Exception {
		MyCollectAct menu = Robolectric.buildActivity(MyCollectAct.class).setup().get();
		menu.findViewById(button).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(CollectAudioActivity.class.getName(), next.getComponent().getClassName());
		CollectAudioActivity list = Robolectric.buildActivity(CollectAudioActivity.class, next).setup().get();
		Host.settle(1000);
		return AudioScreens.texts(list);
	}

	@Test
	public void collectedStoriesAndSongsShowApart() throws Exception {
		assertEquals(0, AudioContentCollector.getInstance().collectContent("t2102").getCode());
		assertEquals(0, AudioContentCollector.getInstance().collectContent("t2302").getCode());
		List<String> stories = openCollects(1);
		assertTrue(stories.toString(), stories.containsAll(List.of("我收藏的听故事", "听故事收藏单曲（共1首）")));
		List<String> songs = openCollects(2);
		assertTrue(songs.toString(), songs.containsAll(List.of("我收藏的唱儿歌", "唱儿歌收藏单曲（共1首）")));
	}

	@Test
	public void collectedAlbumsShowTheirNames() throws Exception {
		server.store().item("a2002").rec.attrs.put("name", "森林音乐会");
		assertEquals(0, AudioContentCollector.getInstance().collectContent("a2002").getCode());
		List<String> stories = openCollects(1);
		assertTrue(stories.toString(), stories.contains("森林音乐会（共2首）"));
	}

	@Test
	public void nothingCollectedOrNoNetwork() throws Exception {
		List<String> empty = openCollects(1);
		assertTrue(empty.toString(), empty.contains("听故事收藏单曲") && !empty.toString().contains("（共"));
		int port = server.port(); // the server is gone: the list offers to try again
		server.stop();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
		assertTrue(openCollects(2).contains("轻触屏幕重试"));
	}
}
