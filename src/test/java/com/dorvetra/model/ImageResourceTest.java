package com.dorvetra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetra.group.post.LinkItem;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A resource linked in a post (LinkItem) fills itself from the server when its card asks. */
@RunWith(RobolectricTestRunner.class)
public class ImageResourceTest {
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

	/** What the card hears: "loaded" or the error text. */
	static class Card implements LoadCallback {
		volatile String outcome;
		volatile boolean started;

		@Override
		public void onStart() {
			started = true;
		}

		@Override
		public void onLoaded() {
			outcome = "loaded";
		}

		@Override
		public void onError(String msg) {
			outcome = msg;
		}
	}

	private static Card load(ImageResource res) throws InterruptedException {
		Card card = new Card();
		res.setListener(card);
		assertTrue(res.startLoad());
		for (int i = 0; i < 600 && card.outcome == null; i++)
			Host.settle(50);
		assertTrue(card.started);
		return card;
	}

	private static ImageResource linked(int type, String id) {
		LinkItem link = new LinkItem(type);
		link.setResourceId(id);
		return link.helper;
	}

	@Test
	public void linkedAlbumAndFilmAreFilledFromTheServer() throws Exception {
		ImageResource album = linked(5, "a2001");
		assertEquals("loaded", load(album).outcome);
		assertTrue(album.loaded);
		assertEquals("睡前故事精选", album.getName());
		assertEquals(0x8050, album.getType());

		ImageResource film = linked(6, "v3101");
		assertEquals("loaded", load(film).outcome);
		assertEquals("海底总动员", film.getName());
		assertEquals(800, film.getMode());
		assertEquals(5400000L, film.getEndTime());
		assertEquals(5400L, film.getDuration());
		// once loaded, a new start does not ask the server again
		int asked = server.requests().size();
		assertEquals("loaded", load(film).outcome);
		assertEquals(asked, server.requests().size());
	}

	/** A record's escaped characters (&amp; &lt; &gt;) are read as the characters. */
	@Test
	public void escapedCharactersOfARecordAreReadAsTheCharacters() {
		ImageResource res = linked(5, "a2001");
		res.parseItem("a2001`Tom &amp; Jerry &lt;1&gt;`f");
		assertEquals("Tom & Jerry <1>", res.getName());
	}

	@Test
	public void missingItemAndNoNetworkAreReported() throws Exception {
		ImageResource gone = linked(5, "a9999");
		assertEquals("加载失败：资源不存在", load(gone).outcome);
		assertTrue(!gone.loaded);

		int port = server.port();
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		assertEquals("由于网络原因加载失败", load(linked(6, "v3102")).outcome);
		// the failed load let go of its flag: the card may try again
		assertEquals("由于网络原因加载失败", load(gone).outcome);
	}
}
