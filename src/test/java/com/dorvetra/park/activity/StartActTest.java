package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import android.content.Intent;
import android.os.Looper;

import com.dorvetra.park.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher: splash, check-in with the server, then the screen the answer routes to. (The
 * locked-session route to GuideAct is not reachable: UserPrefs.isLocked() is false in the code.)
 */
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
		for (int i = 0; i < 600 && next == null; i++) {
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

	@Test
	public void aNewerAppVersionForcesTheUpdateScreen() throws Exception {
		server.store().setVersion(2, "2.0", 20150720);
		Intent next = Host.checkIn();
		assertEquals(UpdateAct.class.getName(), next.getComponent().getClassName());
		assertEquals("2.0", next.getStringExtra(UpdateAct.EXTRA_VERSION_NAME));
		assertEquals(server.store().config("package", "-"), next.getStringExtra(UpdateAct.EXTRA_PACKAGE_URL));
		assertEquals(server.store().config("info", "-"), next.getStringExtra(UpdateAct.EXTRA_INFO));
	}

	@Test
	public void aDeviceRemovedFromItsAccountIsToldSo() throws Exception {
		String did = AppManager.getSession().getDid();
		Store store = server.store();
		Store.Device device = store.device(did);
		Store.User mama = store.user(10002);
		store.bind(device, mama, "phone");
		store.removeDevice(mama, did);
		Intent next = Host.checkIn();
		assertEquals(UnbindAct.class.getName(), next.getComponent().getClassName());
		assertEquals(device.guestUid, next.getLongExtra(UnbindAct.EXTRA_UID, -1));
		assertEquals(0, next.getIntExtra(UnbindAct.EXTRA_MID, -1));
	}

	@Test
	public void aCheckInThatDoesNotAnswerGivesWayToHomeAfterSevenSeconds() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
			Host.settle(500);
			assertNull("routed before the time-out", shadowOf(start).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
			Intent next = shadowOf(start).getNextStartedActivity();
			assertNotNull("no screen after the time-out", next);
			assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void aStoppedServerShowsTheNetworkErrorAndGoesHome() throws Exception {
		int port = server.port();
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Intent next = Host.checkIn();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_connect_error),
				ShadowToast.getTextOfLatestToast());
	}
}
