package com.dorvetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dorvetra.park.R;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.common.ApiUrls;
import com.dorvetra.model.MediaItem;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import java.io.File;

import cn.talrolor.common.data.CodecUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server pictures put into image views, through the memory and the file cache. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.checkIn();
		ImageLoader.clearCache();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Bitmap shown(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	private static Bitmap waitFor(ImageView v, Bitmap before) throws InterruptedException {
		for (int i = 0; i < 600 && shown(v) == before; i++)
			Host.settle(50);
		return shown(v);
	}

	@Test
	public void coverIsFetchedOnceThenComesFromTheCaches() throws Exception {
		String url = ((MediaItem) DataLoader.load(0x30, "b1001", null).getData()).getCoverUrl();
		new File(ApiUrls.IMAGE_CACHE_DIR + CodecUtils.md5(url)).delete();
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		first.setImageResource(R.drawable.icon);
		Bitmap placeholder = shown(first);

		int asked = server.requests().size();
		ImageLoader.loadImage(url, first, R.drawable.icon, false, true, 0);
		Bitmap cover = waitFor(first, placeholder);
		assertNotNull(cover);
		assertTrue(cover != placeholder);
		assertEquals(240, cover.getWidth());
		assertEquals(asked + 1, server.requests().size());
		assertTrue(new File(ApiUrls.IMAGE_CACHE_DIR + CodecUtils.md5(url)).length() > 0);

		// memory cache: at once, the same bitmap
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader.loadImage(url, second, R.drawable.icon, false, true, 0);
		assertSame(cover, shown(second));

		// file cache: the memory cache went, the file is read, the server is not asked
		ImageLoader.clearCache();
		ImageView third = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader.loadImage(url, third, R.drawable.icon, false, true, 0);
		Bitmap fromFile = waitFor(third, shown(third));
		assertEquals(240, fromFile.getWidth());
		assertEquals(asked + 1, server.requests().size());
	}

	@Test
	public void missingPictureLeavesThePlaceholderAndStillRunsTheFollowUp() throws Exception {
		// the player's follow-up (its lyric task) runs whether or not the cover could be shown
		final boolean[] notFound = { false };
		BitmapListener listener = new BitmapListener(() -> notFound[0] = true, "t2101");
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader.loadImage(MediaItem.imageBaseUrl + "fm/nothing.jpg", view, R.drawable.icon, false, true, 0,
				listener, true);
		Bitmap placeholder = shown(view);
		for (int i = 0; i < 300 && !notFound[0]; i++)
			Host.settle(50);
		assertTrue(notFound[0]);
		assertSame(placeholder, shown(view));
	}
}
