package com.dorvetra.pictureaudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.dorvetra.pictureaudio.bean.BookPageData;
import com.dorvetra.pictureaudio.playitem.PictureAudioPlayService;
import com.dorvetra.pictureaudio.playitem.PlaybackState;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The picture-audio reader: OpenPictureAudioAct loads the book, the reader's pages follow the narration. */
@RunWith(RobolectricTestRunner.class)
public class PictureAudioReadingActivityTest {
	private StubServer server;
	private ActivityController<PictureAudioReadingActivity> reader;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = Host.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 10));
		Host.checkIn();
	}

	@After
	public void tearDown() throws Exception {
		if (reader != null) {
			reader.pause().stop().destroy();
			Host.settleServices(300);
		}
		server.stop();
	}

	/** What the list's row sends to OpenPictureAudioAct; the intent the opening screen starts next, or null. */
	private static Intent open(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenPictureAudioAct.class);
		intent.putExtra(" com.dorvetra.pictureaudio.activity.INTENT_ID", id);
		OpenPictureAudioAct open = Robolectric.buildActivity(OpenPictureAudioAct.class, intent).setup().get();
		Intent next = null;
		for (long end = System.currentTimeMillis() + 90_000; next == null && !open.isFinishing() && System.currentTimeMillis() < end; ) {
			Host.settle(50);
			next = shadowOf(open).getNextStartedActivity();
		}
		return next != null ? next : shadowOf(open).getNextStartedActivity(); // (a loaded machine: opened during setup)
	}

	@Test
	public void pagesFollowTheNarration() throws Exception {
		Intent next = open("p4001");
		assertNotNull(next);
		reader = Robolectric.buildActivity(PictureAudioReadingActivity.class, next).setup();
		PictureAudioReadingActivity a = reader.get();
		assertEquals(5, a.pager.getAdapter().getCount());
		assertEquals(1, a.pager.getCurrentItem());
		Host.settleServices(600);
		assertEquals(PlaybackState.Playing, PictureAudioPlayService.instance.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5200));
		assertEquals(2, a.pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(3, a.pager.getCurrentItem());
	}

	@Test
	public void aPricedBookNotBoughtOpensOnItsFirstPageAndAnUnknownOneDoesNotOpen() throws Exception {
		BookPageData trial = (BookPageData) open("p4002")
				.getSerializableExtra("com.dorvetra.pictureaudio.activity.PictureAudioReadingActivity.INTENT_BEAN");
		assertEquals(1, trial.getImagePaths().size());
		assertNull(open("p9999"));
		assertEquals("资源不存在", ShadowToast.getTextOfLatestToast());
	}

	/** Started with no book, the reader says so and closes (finished in onCreate, then destroyed, as a device does). */
	@Test
	public void aReaderStartedWithoutItsBookCloses() throws Exception {
		ActivityController<PictureAudioReadingActivity> c = Robolectric.buildActivity(PictureAudioReadingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PictureAudioReadingActivity.class)).create();
		assertTrue(c.get().isFinishing());
		assertEquals("资源加载失败，播放窗口已关闭！", ShadowToast.getTextOfLatestToast());
		c.destroy();
	}
}
