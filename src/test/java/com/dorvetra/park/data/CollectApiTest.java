package com.dorvetra.park.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvetra.park.api.CollectCallback;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites: collect and uncollect, and the collected ids read back from the server. */
@RunWith(RobolectricTestRunner.class)
public class CollectApiTest {
	private static final String PENDING = "pending";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.checkIn();
		CollectApi.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Sends the change as the item's card does and gives what its callback heard. */
	private static String send(boolean add, int type, String id) throws InterruptedException {
		final String[] heard = { PENDING };
		CollectCallback cb = error -> heard[0] = error;
		if (add)
			CollectApi.collect(type, id, cb);
		else
			CollectApi.uncollect(type, id, cb);
		for (int i = 0; i < 600 && PENDING.equals(heard[0]); i++)
			Host.settle(50);
		return heard[0];
	}

	/** The ids as a fresh start reads them from the server. */
	private static boolean collectedOnServer(String id) {
		CollectApi.clear();
		assertTrue(CollectApi.isReady());
		return CollectApi.isCollected(id);
	}

	@Test
	public void collectAndUncollectRoundTrip() throws Exception {
		long uid = AppManager.getSession().getUserId();
		assertNull(send(true, 0x8050, "a2002"));
		assertNull(send(true, 0x30, "b1006"));
		assertTrue(CollectApi.isCollected("a2002"));
		assertTrue(server.store().user(uid).collects.contains("b1006"));
		assertTrue(collectedOnServer("a2002"));
		assertTrue(collectedOnServer("b1006"));

		assertNull(send(false, 0x8050, "a2002"));
		assertFalse(CollectApi.isCollected("a2002"));
		assertFalse(collectedOnServer("a2002"));
		assertTrue(collectedOnServer("b1006"));
	}

	@Test
	public void missingItemIsRefusedWithTheServersMessage() throws Exception {
		assertEquals("资源不存在", send(true, 0x30, "b9999"));
		assertFalse(CollectApi.isCollected("b9999"));
		// uncollecting what was never collected changes nothing and is not an error
		assertNull(send(false, 0x30, "b1001"));
		assertFalse(collectedOnServer("b1001"));
	}
}
