package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.audio.save.TrackSaver;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** "我下载的听故事" (other version): the stories downloaded with their rows' download button, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyDownAudioActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		wipe(new File(Constants.ROOT_DIR));
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void wipe(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				wipe(c);
		f.delete();
	}

	/** Gets the track as the lists do and saves it as a row's download button does; waits for the file. */
	private static AudioTrack download(String code) throws Exception {
		Object[] got = new Object[1];
		Thread t = new Thread(() -> got[0] = DataLoader.load(0x40, code, null).getData());
		t.start();
		t.join();
		AudioTrack track = (AudioTrack) got[0];
		new TrackSaver(RuntimeEnvironment.getApplication(), track, AppManager.getInstance()).save();
		DownloadStore tracker = AppManager.getInstance().getTracker();
		for (int i = 0; i < 300 && tracker.getState(code) != 5; i++)
			Host.settle(100);
		return track;
	}

	private static String text(MyDownAudioActivity act, int position, int child) {
		ViewGroup row = (ViewGroup) act.listView.getAdapter().getView(position, null, act.listView);
		return ((TextView) row.getChildAt(child)).getText().toString();
	}

	@Test
	public void downloadedStoriesAreListedAndDeleted() throws Exception {
		AudioTrack first = download("t2101");
		AudioTrack second = download("t2102");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDownAudioActivity.class);
		MyDownAudioActivity act = Robolectric.buildActivity(MyDownAudioActivity.class, intent).setup().get();
		Host.settle(1000);

		// the single stories' album, opened: both stories, downloaded
		act.listView.getAdapter().getView(0, null, act.listView).performClick();
		assertEquals(act.adapter, act.listView.getAdapter());
		assertEquals(2, act.adapter.getCount());
		assertEquals("1. 月亮船", text(act, 0, 0));
		assertEquals("已下载", text(act, 0, 1));
		assertEquals("2. 小兔子乖乖", text(act, 1, 0));

		// long press, confirm: the story leaves the list, the record and the disk
		act.listView.getAdapter().getView(0, null, act.listView).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(1000);
		assertEquals(1, act.adapter.getCount());
		assertEquals("1. 小兔子乖乖", text(act, 0, 0));
		assertFalse(AppManager.getInstance().getTracker().contains("t2101", first.getType()));
		assertFalse(new File(first.buildResourceUrl()).exists());
		assertTrue(new File(second.buildResourceUrl()).isFile());
	}
}
