package com.dorvetra.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorvetra.audio.series.AudioItemView;
import com.dorvetra.park.R;
import com.dorvetra.park.common.MediaPaths;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.util.AppManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的儿歌 → 我的下载: a track downloaded alone from the player is listed, plays from its file and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyAudioDownloadedTrackTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = Host.start();
	}

	@After
	public void tearDown() throws Exception {
		AudioScreens.stopPlayer();
		server.stop();
	}

	@Test
	public void aTrackDownloadedFromThePlayerIsListedPlayedAndDeleted() throws Exception {
		File file = new File(MediaPaths.cdAudioUrl, "t2301.mp4");
		file.delete();
		AudioScreens.openAlbum("a2003", 0x41).findViewById(R.id.audioseriestop_playalltext).performClick();
		Host.settleServices(400);
		TingPlayAct player = Robolectric.buildActivity(TingPlayAct.class,
				new Intent(RuntimeEnvironment.getApplication(), TingPlayAct.class)).setup().get();
		Host.settleServices(400);
		player.findViewById(R.id.ting_fragment_play_content_img_download).performClick(); // 拔萝卜 alone
		DownloadStore tracker = AppManager.getInstance().getTracker();
		for (int i = 0; i < 200 && tracker.getState("t2301") != 5; i++)
			Host.settle(100);
		AudioScreens.stopPlayer();

		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyAudioActivity.class);
		MyAudioActivity mine = Robolectric.buildActivity(MyAudioActivity.class, i.putExtra(MyAudioActivity.EXTRA_RES_TYPE, 64)).setup().get();
		Host.settle(800);
		assertEquals("[拔萝卜]", AudioScreens.rows(mine).toString());

		// a tap plays it, from the downloaded file
		View row = AudioScreens.first(mine.listView, AudioItemView.class);
		row.performClick();
		Host.settleServices(800);
		assertEquals("t2301", PlayerManager.getInstance(mine).getCurrentTrack().getCode());
		assertEquals(file.getPath(), PlayerManager.getInstance(mine).getCurrentTrack().buildResourceUrl());

		// 管理, pick it, delete: gone from the list (and the edit bar with it), the record and the disk
		mine.editButton.performClick();
		row.performClick();
		mine.findViewById(R.id.parkeditlayout_delete).performClick();
		Host.settle(800);
		assertTrue(AudioScreens.texts(mine).contains("还没有下载的音频哦~"));
		assertEquals("[]", AudioScreens.rows(mine).toString());
		assertFalse(AudioScreens.texts(mine).contains("删除"));
		assertEquals(-1, tracker.getState("t2301"));
		assertFalse(file.exists());
	}
}
