package com.dorvetra.service.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.save.TrackSaver;
import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.dorvetra.model.LocalBook;
import com.dorvetra.dorvetra.purchase.PurchaseLauncher;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/** Downloads through DownloadManager and DownloadService, from the buttons' entry points to the files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private StubServer server;
	private Events events;

	/** What the manager tells its listeners (the item views' side), in order. */
	static class Events implements DownloadCallback2 {
		final ArrayList<String> log = new ArrayList<String>();

		public synchronized void onTasksChanged() {
		}

		public synchronized void onStateChanged(String id, int status) {
			log.add(id + " state " + status);
		}

		public synchronized void onProgressChanged(String id, int percent) {
			log.add(id + " progress " + percent);
		}

		public synchronized void onError(String id, int code) {
			log.add(id + " error " + code);
		}

		public synchronized void onCompleted(String id) {
			log.add(id + " taken");
		}

		public synchronized void onTaskRemoved(String id) {
			log.add(id + " removed");
		}

		synchronized boolean has(String event) {
			return log.contains(event);
		}

		/** Waits (running the main thread) until the event came or the time is up. */
		boolean await(String event, long millis) throws InterruptedException {
			for (long t = 0; t < millis && !has(event); t += 100)
				Host.settle(100);
			return has(event);
		}
	}

	/** The test's listener on the download manager, as the item views register theirs. */
	static Events startApp() throws Exception {
		Events events = new Events();
		AppManager.getInstance().getDownloadManager().addListener(events);
		return events;
	}

	static void wipe(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				wipe(c);
		f.delete();
	}

	/** One item as the store's screens get it (pack.do), off the main thread. */
	static Object item(int type, String code) throws InterruptedException {
		Object[] got = new Object[1];
		Thread t = new Thread(() -> got[0] = DataLoader.load(type, code, null).getData());
		t.start();
		t.join();
		return got[0];
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		wipe(new File(Constants.ROOT_DIR));
		server = Host.start();
		Host.checkIn();
		events = startApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void boughtBookAndSavedTrackEndAsFilesTheAppOpens() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		Book book = (Book) item(0x30, "b1001");
		new PurchaseLauncher(app(), book, AppManager.getInstance(), null).startPurchase(0);
		assertTrue(events.await("b1001 state 5", 5000));
		assertEquals("开始下载《小熊过生日》", ShadowToast.getTextOfLatestToast());

		AudioTrack track = (AudioTrack) item(0x40, "t2101");
		new TrackSaver(app(), track, AppManager.getInstance()).save();
		assertTrue(events.await("t2101 state 5", 5000));
		assertTrue(events.has("t2101 progress 100"));

		// the book: recorded as downloaded (the detail view's "open"), and the reader opens its file
		LocalBook local = AppManager.getInstance().getTracker().findBook("b1001");
		assertEquals(4, local.getVersion());
		assertEquals(0, AppManager.getInstance().getDataStore().openBook(local, Locale.CHINA));
		// the track plays from its local file
		assertTrue(new File(track.buildResourceUrl()).isFile());
		// both recorded as downloaded (the lists' "已下载")
		assertEquals(5, AppManager.getInstance().getTracker().getState("t2101"));
		assertEquals(5, AppManager.getInstance().getTracker().getState("b1001"));
		// finished tasks leave the manager's list
		assertTrue(AppManager.getInstance().getDownloadManager().getAllTasks().isEmpty());
	}

	@Test
	public void pausedDownloadStopsAndResumes() throws Exception {
		AudioTrack track = (AudioTrack) item(0x40, "t2102");
		DownloadManager manager = AppManager.getInstance().getDownloadManager();
		synchronized (server.store()) {
			// the server holds the answer: the download waits while connecting
			new TrackSaver(app(), track, AppManager.getInstance()).save();
			assertTrue(events.await("t2102 state 2", 5000));
			manager.pauseDownload("t2102");
			assertTrue(events.await("t2102 state 4", 5000));
		}
		Host.settle(500);
		assertEquals(4, manager.getTask("t2102").getStatus());
		assertFalse(new File(track.buildResourceUrl()).exists());

		manager.resumeDownload("t2102");
		assertTrue(events.await("t2102 state 5", 5000));
		assertTrue(new File(track.buildResourceUrl()).isFile());
		assertNull(manager.getTask("t2102"));
	}

	@Test
	public void failedDownloadsEndInErrorWithTheirMessage() throws Exception {
		DownloadManager manager = AppManager.getInstance().getDownloadManager();
		// a track the server has no file for (404)
		new TrackSaver(app(), new AudioTrack(0x40, "t9999", "没有的故事", null, 0), AppManager.getInstance()).save();
		assertTrue(events.await("t9999 error 3", 5000));
		assertEquals("服务器文件错误", ShadowToast.getTextOfLatestToast());
		assertEquals(DownloadController.STATE_ERROR, manager.getTask("t9999").getStatus());

		// a priced track for a user who has not bought it: refused, no file
		AudioTrack paid = (AudioTrack) item(0x40, "t2103");
		new TrackSaver(app(), paid, AppManager.getInstance()).save();
		assertTrue(events.await("t2103 error 3", 5000));
		assertFalse(new File(paid.buildResourceUrl()).exists());
		assertEquals(DownloadController.STATE_ERROR, AppManager.getInstance().getTracker().getState("t2103"));

		// an address that is no URL
		manager.requestDownload("x1", "坏地址", "not a url", 3);
		assertTrue(events.await("x1 error 1", 5000));
		assertEquals("下载地址无效", ShadowToast.getTextOfLatestToast());
	}
}
