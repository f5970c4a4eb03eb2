package com.dorvetra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvetra.model.CheckinTask;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily membership check and the member services the session holds. */
@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest {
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

	@Test
	public void dailyCheckNeverMakesANonMemberAMember() throws Exception {
		UserPrefs session = AppManager.getSession();
		assertFalse(session.containsAny(Constants.DEFAULT_CODES));
		// the last check was on another day: the server is asked again
		session.membersTime = 0;
		assertTrue(session.checkMembership());
		assertFalse(session.containsAny(Constants.DEFAULT_CODES));

		// a membership the server grants is recognised at the next check-in
		server.grantMembership(session.getUserId(), Constants.DEFAULT_CODES[0],
				System.currentTimeMillis() + 24L * 3600 * 1000);
		new CheckinTask().checkin();
		assertTrue(session.containsAny(Constants.DEFAULT_CODES));
		assertTrue(session.checkMembership());
	}

	@Test
	public void theDeviceIdIsNotThePlatformsPlaceholderMac() throws Exception {
		// every device of Android 6 or later reports the Wi-Fi MAC 02:00:00:00:00:00
		assertFalse("020000000000".equals(AppManager.getSession().getDid()));
	}

	@Test
	public void aRefusedCheckLeavesTheUserDataNotReady() throws Exception {
		UserPrefs session = AppManager.getSession();
		// the device checked in elsewhere: this session is no longer the server's
		server.store().newSession(server.store().device(session.getDid()));
		session.membersTime = 0;
		assertFalse(session.checkMembership());
	}
}
