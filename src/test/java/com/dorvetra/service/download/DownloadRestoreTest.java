package com.dorvetra.service.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** The service after the app went away in the middle of a download: the task comes back and resumes where it stopped. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRestoreTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		DownloadServiceTest.wipe(new File(Constants.ROOT_DIR));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void interruptedDownloadComesBackPausedAndResumesFromItsPartFile() throws Exception {
		// what the last run of the service left: the task, downloading, and the first half of its file
		String url = new AudioTrack(0x40, "t2201", "两只老虎", null, 0).buildDownloadUrl();
		DownloadTask2 left = new DownloadTask2("t2201", "两只老虎", url, 3);
		left.setStatus(3);
		new DownloadStore().save(left);
		server = Host.start();
		byte[] whole = fetch(url);
		Files.write(left.getTempFile().toPath(), Arrays.copyOf(whole, whole.length / 2));

		Host.checkIn();
		DownloadServiceTest.Events events = DownloadServiceTest.startApp();
		DownloadManager manager = AppManager.getInstance().getDownloadManager();
		for (int i = 0; i < 200 && manager.getTask("t2201") == null; i++)
			Host.settle(100);
		assertEquals(DownloadController.STATE_STOPPED, manager.getTask("t2201").getStatus());

		manager.resumeDownload("t2201");
		assertTrue(events.await("t2201 state 5", 5000));
		// the first progress reported is where the part file ended (a Range request), not 0
		String first = null;
		for (String e : events.log)
			if (first == null && e.startsWith("t2201 progress "))
				first = e;
		assertEquals("t2201 progress " + (whole.length / 2) * 100 / whole.length, first);
		assertArrayEquals(whole, Files.readAllBytes(left.getFile().toPath()));
	}

	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
