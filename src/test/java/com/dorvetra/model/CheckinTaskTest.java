package com.dorvetra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The check-in StartAct runs at every launch: what comes back is kept in the session. */
@RunWith(RobolectricTestRunner.class)
public class CheckinTaskTest {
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
	public void checkInAtStartKeepsTheMembersSessionVersionAndNotices() throws Exception {
		UserPrefs session = AppManager.getSession();
		Store store = server.store();
		// this device is signed in to xingbao's account (member of service 3, one notice waiting)
		store.bind(store.device(session.getDid()), store.user(10001), "robolectric");
		store.setVersion(1, "1.0", 20160101L);

		Intent next = Host.checkIn();

		assertNotNull("no screen after the start", next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(store.device(session.getDid()).sid, session.getChannel());
		assertEquals(10001, session.getUserId());
		assertEquals(3, session.getLevel());
		assertTrue(session.isMember(3));
		assertEquals(20160101L, session.getVersionInfo().getStartTime());
		assertEquals(1, AppManager.getInstance().pendingCount);
		assertEquals("http://s10.media.example:8106/i/", MediaItem.imageBaseUrl);
	}

	@Test
	public void membershipsComeFromTheServerAndLapsedOnesAreDropped() throws Exception {
		Host.checkIn();
		UserPrefs session = AppManager.getSession();
		long uid = session.getUserId();
		assertFalse(session.isMember(1));

		long day = 24L * 3600 * 1000;
		server.grantMembership(uid, 1, System.currentTimeMillis() + day);
		server.grantMembership(uid, 2, System.currentTimeMillis() - day);
		CheckinTask checkin = new CheckinTask();
		assertEquals(0, checkin.checkin().getCode());
		assertTrue(session.isMember(1));
		assertFalse(session.isMember(2));
		assertEquals(uid, checkin.resourceTime);
		assertEquals(1, checkin.memberId);
	}

	@Test
	public void noAnswerLeavesTheSessionAsItWas() throws Exception {
		Host.checkIn();
		UserPrefs session = AppManager.getSession();
		long uid = session.getUserId();
		String sid = session.getChannel();
		int port = server.port();
		server.stop();
		// the proxy still points at the (now closed) server, as when the network is down
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		assertNull(new CheckinTask().checkin());
		assertEquals(uid, session.getUserId());
		assertEquals(sid, session.getChannel());
	}
}
