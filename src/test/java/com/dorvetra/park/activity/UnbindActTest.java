package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.api.ApiClient;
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

/** The "logged in elsewhere" notice StartAct opens when the check-in says the device was removed. */
@RunWith(RobolectricTestRunner.class)
public class UnbindActTest {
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
	public void confirmTakesTheGuestUserChecksInAgainAndGoesHome() throws Exception {
		UserPrefs session = AppManager.getSession();
		Store store = server.store();
		Store.Device device = store.device(session.getDid());
		Store.User mama = store.user(10002);
		store.bind(device, mama, "phone");
		store.removeDevice(mama, session.getDid());
		Intent notice = Host.checkIn();
		assertEquals(UnbindAct.class.getName(), notice.getComponent().getClassName());

		UnbindAct act = Robolectric.buildActivity(UnbindAct.class, notice).setup().get();
		assertTrue(ScreenTexts.of(act.getWindow().getDecorView()).toString().contains("您的账号已经在其他终端上登录"));
		String firstSession = device.sid;
		assertTrue(Host.inWindow(act.findViewById(1)));
		act.findViewById(1).performClick();
		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			Host.settle(50);
			next = shadowOf(act).getNextStartedActivity();
		}
		assertNotNull("no screen after the confirm", next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		session = AppManager.getSession();
		assertEquals(device.guestUid, session.getUserId());
		// checked in again: a new session, which the app goes on with
		assertTrue(!firstSession.equals(device.sid));
		assertEquals(device.sid, session.getChannel());
		ApiResponse account = ApiClient.getInstance().getAccount();
		assertNotNull(account);
		assertTrue("the session was refused: " + account.getMessage(), account.getCode() != 2004);
	}
}
