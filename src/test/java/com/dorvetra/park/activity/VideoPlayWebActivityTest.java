package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dorvetra.model.MediaItem;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The H5 video player (player kind 1): the page it loads, who may have it, its error page, the play time reported. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayWebActivityTest {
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

	/** Plays the video as ResourceTypes.playVideo does for a web video. */
	private static ActivityController<VideoPlayWebActivity> play(String id, String name) {
		MediaItem item = ResourceTypes.createItem(0x62, false);
		item.setCode(id);
		item.setName(name);
		item.setRetryCount(1);
		Application app = RuntimeEnvironment.getApplication();
		ResourceTypes.playVideo(app, item, -1, null);
		return Robolectric.buildActivity(VideoPlayWebActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	/** What the server answers the page the player loaded. */
	private static int loaded(VideoPlayWebActivity a) throws Exception {
		return ((HttpURLConnection) new URL(shadowOf(a.webView).getLastLoadedUrl()).openConnection()).getResponseCode();
	}

	@Test
	public void aWebVideoLoadsAndItsPlayTimeIsReported() throws Exception {
		ActivityController<VideoPlayWebActivity> c = play("v3201", "儿歌动画屋 第1集");
		assertEquals(200, loaded(c.get()));
		c.pause().stop().destroy();
		boolean reported = false;
		for (int i = 0; i < 300 && !reported; i++) {
			Host.settle(50);
			for (com.dorvetra.stubserver.Store.Note n : server.store().notes("readlog"))
				reported |= n.fields.get("data").contains("\"orfId\":\"v3201\"");
		}
		assertTrue(reported);
	}

	@Test
	public void aPaidWebVideoLoadsOnlyForItsBuyerAndAFailedPageShowsAnError() throws Exception {
		VideoPlayWebActivity a = play("v3202", "儿歌动画屋 第2集").get();
		assertEquals(403, loaded(a));
		server.grant(AppManager.getSession().getUserId(), "v3202");
		assertEquals(200, loaded(play("v3202", "儿歌动画屋 第2集").get()));

		shadowOf(a.webView).getWebViewClient().onReceivedError(a.webView, -2, "net", shadowOf(a.webView).getLastLoadedUrl());
		assertTrue(shadowOf(a.webView).getLastLoadData().data.contains("出错了:-2"));
	}
}
