package com.dorvetra.huiben.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.dorvetra.activity.StoreScreens;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的绘本: the signed-in user's picture books (bought or collected), by category. */
@RunWith(RobolectricTestRunner.class)
public class MyHuibenActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private MyHuibenActivity a;

	private List<String> open() throws Exception {
		a = Robolectric.buildActivity(MyHuibenActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyHuibenActivity.class)).setup().get();
		Host.settle(1000);
		return AudioScreens.texts(a);
	}

	@Test
	public void showsTheUsersOwnPictureBooksOnly() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		assertFalse(open().contains("好饿的毛毛虫"));
		synchronized (server.store()) {
			server.store().user(10001).collects.add("p4001");
		}
		List<String> mine = open();
		assertTrue(mine.toString(), mine.contains("好饿的毛毛虫"));
		assertFalse(mine.contains("猜猜我有多爱你"));

		// the server out of reach (the proxy at a closed port): the error panel; back, its tap loads again
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		assertFalse(open().contains("好饿的毛毛虫"));
		assertTrue(AudioScreens.texts(a).contains("轻触屏幕重试"));
		System.setProperty("http.proxyPort", port);
		StoreScreens.tap(a, "轻触屏幕重试");
		assertTrue(AudioScreens.texts(a).toString(), AudioScreens.texts(a).contains("好饿的毛毛虫"));
	}
}
