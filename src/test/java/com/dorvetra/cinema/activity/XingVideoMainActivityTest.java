package com.dorvetra.cinema.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.audio.activity.AudioScreens;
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

@RunWith(RobolectricTestRunner.class)
public class XingVideoMainActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void probe() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), XingVideoMainActivity.class);
		XingVideoMainActivity a = Robolectric.buildActivity(XingVideoMainActivity.class, i).setup().get();
		Host.settle(1000);
		System.out.println("TEXTS " + AudioScreens.texts(a));
		System.out.println("ROWS " + AudioScreens.rows(a));
		AudioScreens.tap(a, "精选");
		System.out.println("TEXTS " + AudioScreens.texts(a));
		System.out.println("ROWS " + AudioScreens.rows(a));
		AudioScreens.tap(a, "全部");
		System.out.println("TEXTS " + AudioScreens.texts(a));
		System.out.println("ROWS " + AudioScreens.rows(a));
	}
}
