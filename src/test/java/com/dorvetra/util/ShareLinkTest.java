package com.dorvetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorvetra.dorvetra.model.PreviewBook;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A shared book: the link names the book and the sharer, and opens the book's page. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Store store = server.store();
		store.bind(store.device(AppManager.getSession().getDid()), store.user(10001), "robolectric");
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String fetch(String url, int[] status) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		status[0] = c.getResponseCode();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = status[0] == 200 ? c.getInputStream() : c.getErrorStream()) {
			in.transferTo(out);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void sharedBookLinkOpensItsPageWithTheSharer() throws Exception {
		// as the book's detail page builds it
		PreviewBook book = (PreviewBook) DataLoader.load(0x30, "b1001", null).getData();
		ShareLink link = new ShareLink(book.getType(), book.getCode(), book.getUrl(), book.getUrl() + "(星宝书)",
				book.getCoverUrl());
		String url = link.buildShareUrl();
		assertTrue(url, url.startsWith("http://share.example/r/sp.do?t=48&i=b1001&yhc=10001&"));

		int[] status = new int[1];
		String page = fetch(url, status);
		assertEquals(200, status[0]);
		assertTrue(page, page.contains("<h1>小熊过生日</h1>"));
		assertTrue(page, page.contains("xingbao 分享"));
		assertNotNull(link.loadBitmap());

		ShareLink gone = new ShareLink(48, "b9999", "没有这本书", "", null);
		fetch(gone.buildShareUrl(), status);
		assertEquals(404, status[0]);
		assertNull(gone.loadBitmap());
	}
}
