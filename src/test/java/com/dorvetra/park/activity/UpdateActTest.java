package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** "软件更新": the forced form StartAct opens, and the check form that asks checkVersion.do. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private UpdateAct check() throws Exception {
		Host.checkIn();
		UpdateAct act = Robolectric.buildActivity(UpdateAct.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateAct.class)).setup().get();
		for (int i = 0; i < 300 && "正在检测…".equals(act.checkButton.text); i++)
			Host.settle(50);
		return act;
	}

	@Test
	public void theForcedFormShowsTheOfferedVersionAndDownloadsIt() throws Exception {
		server.store().setVersion(2, "2.0", 20150720);
		Intent forced = Host.checkIn();
		UpdateAct act = Robolectric.buildActivity(UpdateAct.class, forced).setup().get();
		String shown = ScreenTexts.of(act.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("检测到新版本 v2.0"));
		assertTrue(shown, shown.contains(server.store().config("info", "-")));
		assertEquals(View.VISIBLE, act.updateButton.getVisibility());
		act.updateButton.performClick();
		Intent download = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.store().config("package", "-"), download.getDataString());
		// back does not go on into the app
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
		assertEquals(null, shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void theCheckOffersANewerVersion() throws Exception {
		UpdateAct act = check();
		server.store().setVersion(3, "3.1", 20150720);
		act.checkButton.setTag("recheck");
		act.checkButton.performClick();
		for (int i = 0; i < 300 && "正在检测…".equals(act.checkButton.text); i++)
			Host.settle(50);
		assertEquals("检测到新版本 v3.1", act.versionView.text);
		assertEquals(View.VISIBLE, act.updateButton.getVisibility());
		act.checkButton.performClick();
		assertEquals(server.store().config("package", "-"), shadowOf(act).getNextStartedActivity().getDataString());
	}

	@Test
	public void theCheckSaysCurrentWhenCurrent() throws Exception {
		UpdateAct act = check();
		assertEquals("已经是最新版本", act.checkButton.text);
		assertTrue(act.versionView.text, act.versionView.text.startsWith("当前版本 v"));
		assertEquals(View.GONE, act.updateButton.getVisibility());
	}

	@Test
	public void aCheckWithoutAnswerOffersARetry() throws Exception {
		Host.checkIn();
		int port = server.port();
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		UpdateAct act = Robolectric.buildActivity(UpdateAct.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateAct.class)).setup().get();
		for (int i = 0; i < 300 && "正在检测…".equals(act.checkButton.text); i++)
			Host.settle(50);
		assertEquals("点击重试", act.checkButton.text);
		assertEquals("recheck", act.checkButton.getTag());
		assertEquals("由于网络原因未能检查更新，请稍后再试！", ShadowToast.getTextOfLatestToast());
	}
}
