package com.dorvetra.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ting.activity.TingPlayAct;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 我的儿歌 / 我的听听: an album downloaded shows under 我的下载, a track collected in the player under 我的收藏. */
@RunWith(RobolectricTestRunner.class)
public class MyAudioActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() throws Exception {
		AudioScreens.stopPlayer();
		server.stop();
	}

	private MyAudioActivity open(int resType) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyAudioActivity.class);
		i.putExtra(MyAudioActivity.EXTRA_RES_TYPE, resType);
		MyAudioActivity a = Robolectric.buildActivity(MyAudioActivity.class, i).setup().get();
		Host.settle(800);
		return a;
	}

	@Test
	public void collectedAndDownloadedTracksShow() throws Exception {
		AudioAlbumDetailActivity album = AudioScreens.openAlbum("a2003", 0x41);
		album.findViewById(R.id.audioseriestop_downtext).performClick(); // 下载: the whole album
		album.findViewById(R.id.audioseriestop_playalltext).performClick();
		Host.settleServices(400);
		TingPlayAct player = Robolectric.buildActivity(TingPlayAct.class,
				new Intent(RuntimeEnvironment.getApplication(), TingPlayAct.class)).setup().get();
		Host.settleServices(400);
		player.findViewById(R.id.ting_fragment_play_content_img_collect).performClick();
		Host.settleServices(1000);

		MyAudioActivity mine = open(64);
		List<String> downloads = AudioScreens.rows(mine);
		assertTrue(downloads + " " + AudioScreens.texts(mine), downloads.contains("宝宝爱唱歌"));
		AudioScreens.tap(mine, "我的收藏");
		List<String> collected = AudioScreens.texts(mine);
		assertTrue(collected.toString(), collected.contains("拔萝卜"));
		assertTrue(AudioScreens.texts(open(80)).contains("还没有下载的音频哦~")); // a song is not a story
	}

	@Test
	public void theTitlesBackLeaves() throws Exception {
		MyAudioActivity mine = open(64);
		mine.findViewById(R.id.titleuiback).performClick();
		assertTrue(mine.isFinishing());
	}

	@Test
	public void anUnknownTypeIsRefused() throws Exception {
		MyAudioActivity a = Robolectric.buildActivity(MyAudioActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyAudioActivity.class)).create().get();
		assertTrue(a.isFinishing());
		assertEquals("当前版本不支持该音频类型~", ShadowToast.getTextOfLatestToast());
	}
}
