package com.dorvetra.cinema.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.park.R;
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
import org.robolectric.android.controller.ActivityController;

/** Collecting a series on its page puts it in my videos (我的影院); uncollecting takes it out. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the series as ResourceTypes.openDetail does. */
	private static XingVideoSeriesDetailActivity series(String id, String name) throws Exception {
		XingVideoSeriesDetailActivity.start(RuntimeEnvironment.getApplication(), 0x8062, id, name);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		XingVideoSeriesDetailActivity d = Robolectric.buildActivity(XingVideoSeriesDetailActivity.class, sent).setup().get();
		Host.settle(1000);
		return d;
	}

	private static void toggle(XingVideoSeriesDetailActivity d, String before, String after) throws Exception {
		assertTrue(AudioScreens.texts(d).toString(), AudioScreens.texts(d).contains(before));
		d.findViewById(R.id.xingcinema_detail_listheader_collecttext).performClick();
		Host.settle(800);
		assertTrue(AudioScreens.texts(d).toString(), AudioScreens.texts(d).contains(after));
	}

	@Test
	public void aCollectedSeriesShowsInMyVideosUntilUncollected() throws Exception {
		MyVideoActivity.start(RuntimeEnvironment.getApplication());
		ActivityController<MyVideoActivity> mine = Robolectric.buildActivity(MyVideoActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		Host.settle(800);
		assertEquals(List.of(), AudioScreens.rows(mine.get()));
		mine.pause().stop();

		XingVideoSeriesDetailActivity d = series("vs01", "恐龙王国");
		toggle(d, "收藏专辑", "取消收藏");
		XingVideoSeriesDetailActivity other = series("vs02", "儿歌动画屋");
		toggle(other, "收藏专辑", "取消收藏");
		mine.restart().resume(); // back to my videos: it reloads
		Host.settle(800);
		// by their age tag, one tab each
		assertEquals(List.of("恐龙王国"), AudioScreens.rows(mine.get()));
		assertTrue(AudioScreens.texts(mine.get()).toString(), AudioScreens.texts(mine.get()).containsAll(List.of("6岁以上", "0-3岁", "共3集")));
		AudioScreens.tap(mine.get(), "0-3岁");
		assertEquals(List.of("儿歌动画屋"), AudioScreens.rows(mine.get()));

		toggle(d, "取消收藏", "收藏专辑");
		mine.pause().stop().restart().resume();
		Host.settle(800);
		assertEquals(List.of("儿歌动画屋"), AudioScreens.rows(mine.get()));
		assertTrue(AudioScreens.texts(mine.get()).toString(), !AudioScreens.texts(mine.get()).contains("6岁以上"));
	}
}
