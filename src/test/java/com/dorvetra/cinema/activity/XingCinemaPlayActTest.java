package com.dorvetra.cinema.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorvetra.park.activity.VideoPlayStreamActivity;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.overclass.VideoView;
import com.dorvetra.audio.activity.AudioScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older player screens (started by intent): the play screen stops the music and opens the stream
 * player on its video; the web player (XingCinemaYouKuAct) loads the video's page.
 */
@RunWith(RobolectricTestRunner.class)
public class XingCinemaPlayActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.streamFromServer();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Activity start(String id, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XingCinemaPlayAct.class)
				.putExtra("com.dorvetra.video.videoid", id).putExtra("com.dorvetra.video.videoname", name);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null)
			; // what the check-in started
		Activity a = Robolectric.buildActivity(XingCinemaPlayAct.class, intent).setup().get();
		Host.settle(600);
		return a;
	}

	@Test
	public void itPlaysItsVideoInTheStreamPlayer() throws Exception {
		Activity a = start("v3102", "小熊的冬天");
		assertEquals("com.dorvetra.musicservice.action.STOP", shadowOf(a).getNextStartedService().getAction());
		assertTrue(AudioScreens.texts(a).contains("精彩即将开始···"));
		Activity p = VideoScreens.next(a);
		assertEquals(VideoPlayStreamActivity.class, p.getClass());
		VideoView video = AudioScreens.first(p.getWindow().getDecorView(), VideoView.class);
		assertTrue(video.isPlaying());
		assertEquals(2700000, video.getDuration());
	}

	@Test
	public void theWebPlayerLoadsTheVideosPageOrAnErrorPageWithoutOne() throws Exception {
		com.dorvetra.model.MediaItem item = com.dorvetra.util.ResourceTypes.createItem(0x62, false);
		item.setCode("v3201");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XingCinemaYouKuAct.class)
				.putExtra("url", item.buildUserUrl()).putExtra("com.dorvetra.cinema.activity.INTENT_ID", "v3201");
		XingCinemaYouKuAct a = Robolectric.buildActivity(XingCinemaYouKuAct.class, intent).setup().get();
		String page = shadowOf(a.webView).getLastLoadedUrl();
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(page).openConnection()).getResponseCode());

		a = Robolectric.buildActivity(XingCinemaYouKuAct.class, new Intent(RuntimeEnvironment.getApplication(), XingCinemaYouKuAct.class))
				.setup().get();
		assertTrue(shadowOf(a.webView).getLastLoadData().data.contains("出错了"));
	}

	@Test
	public void withoutAVideoItSaysSoAndCloses() throws Exception {
		Activity a = start(null, null);
		assertEquals("无效的视频地址", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
