package com.dorvetra.dorvetra.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A priced book stays to be bought (Constants.COUNTER_BO leaves the pay mode in force). */
@RunWith(RobolectricTestRunner.class)
public class PreviewBookTest {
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
	public void pricedBooksArePurchasableAndFreeOnesAreNot() {
		assertTrue(((PreviewBook) DataLoader.load(0x30, "b1002", null).getData()).isPurchasable());
		assertTrue(((PreviewBook) DataLoader.load(0x30, "b1005", null).getData()).isPurchasable());
		assertFalse(((PreviewBook) DataLoader.load(0x30, "b1001", null).getData()).isPurchasable());
	}
}
