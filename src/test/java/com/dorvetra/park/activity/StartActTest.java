package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: splash, check-in with the server, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActTest {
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
	public void checkInStoresTheSessionAndOpensHome() throws Exception {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Host.settle(50);
			next = shadowOf(start).getNextStartedActivity();
		}
		assertNotNull("no screen after the start", next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		UserPrefs session = AppManager.getSession();
		Store.Device device = server.store().device(session.getDid());
		assertEquals(device.sid, session.getChannel());
		assertEquals(device.guestUid, session.getUserId());
	}
}
