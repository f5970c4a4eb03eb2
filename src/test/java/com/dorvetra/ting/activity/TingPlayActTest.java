package com.dorvetra.ting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetra.audio.activity.AudioAlbumDetailActivity;
import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ting.lyric.LyricSource;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.MusicActions;
import com.dorvetra.ting.service.MusicService;
import com.dorvetra.ting.service.PlayState;
import com.dorvetra.util.TimeFormatter;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The player screen: its controls act on the music service; lyric of the playing track, its list page. */
@RunWith(RobolectricTestRunner.class)
public class TingPlayActTest {
	private StubServer server;
	private TingPlayAct player;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() throws Exception {
		AudioScreens.stopPlayer();
		server.stop();
	}

	/** Plays the album from its page (播放), then opens the player as the playing hint does. */
	private PlayerManager play(String album, int type) throws Exception {
		AudioAlbumDetailActivity a = AudioScreens.openAlbum(album, type);
		a.findViewById(R.id.audioseriestop_playalltext).performClick();
		Host.settleServices(400);
		player = Robolectric.buildActivity(TingPlayAct.class,
				new Intent(RuntimeEnvironment.getApplication(), TingPlayAct.class)).setup().get();
		Host.settleServices(400);
		return PlayerManager.getInstance();
	}

	private void tap(int id) throws Exception {
		player.findViewById(id).performClick();
		Host.settleServices(300);
	}

	@Test
	public void controlsActOnTheService() throws Exception {
		PlayerManager pm = play("a2001", 0x50);
		assertTrue(AudioScreens.texts(player).toString(), AudioScreens.texts(player).contains("睡前故事精选"));
		View playButton = player.findViewById(R.id.ting_fragment_play_bottom_img_playctrl);
		assertTrue(playButton.isSelected());

		tap(R.id.ting_fragment_play_bottom_img_playctrl);
		assertEquals(PlayState.Paused, pm.playState);
		assertFalse(MusicService.instance.getMediaPlayer().isPlaying());
		tap(R.id.ting_fragment_play_bottom_img_playctrl);
		assertEquals(PlayState.Playing, pm.playState);

		tap(R.id.ting_fragment_play_bottom_img_next);
		assertEquals("小兔子乖乖", pm.getCurrentTrack().getUrl());
		tap(R.id.ting_fragment_play_bottom_img_next);
		tap(R.id.ting_fragment_play_bottom_img_prev);
		assertEquals(1, pm.getCurrentIndex());
		assertEquals(PlayState.Playing, pm.playState);
	}

	@Test
	public void theTitleBarNamesThePlayingTrackOfTheAlbum() throws Exception {
		server.store().item("t2101").rec.attrs.put("name", "松鼠的晚安曲");
		play("a2001", 0x50);
		assertEquals("松鼠的晚安曲", player.titleBar.title);
	}

	@Test
	public void cycleModeDecidesWhatFollowsATrack() throws Exception {
		PlayerManager pm = play("a2001", 0x50);
		assertEquals(PlayerManager.CYCLE_ORDER, pm.getCycleMode());
		tap(R.id.ting_fragment_play_bottom_img_cycle);
		assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
		AudioScreens.trackEnds(); // the 3 s track ends and starts again
		assertEquals(0, pm.getCurrentIndex());
		assertEquals(PlayState.Playing, pm.playState);

		tap(R.id.ting_fragment_play_bottom_img_cycle);
		assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
		tap(R.id.ting_fragment_play_bottom_img_prev); // list loop: before the first comes the last
		assertEquals("狼来了", pm.getCurrentTrack().getUrl());
		AudioScreens.trackEnds();
		assertEquals(0, pm.getCurrentIndex());

		tap(R.id.ting_fragment_play_bottom_img_cycle);
		assertEquals("顺序播放", ShadowToast.getTextOfLatestToast());
		tap(R.id.ting_fragment_play_bottom_img_prev); // order: the first stays first
		assertEquals(0, pm.getCurrentIndex());
		tap(R.id.ting_fragment_play_bottom_img_next);
		tap(R.id.ting_fragment_play_bottom_img_next);
		AudioScreens.trackEnds(); // the last track ends: the service stops and drops the list
		assertNull(MusicService.instance);
		assertNull(PlayerManager.getInstance().getCurrentTrack());
		assertEquals(PlayState.Stopped, PlayerManager.getInstance().playState);
	}

	@Test
	public void sleepTimerStopsThePlayer() throws Exception {
		PlayerManager pm = play("a2001", 0x50);
		tap(R.id.ting_fragment_play_bottom_img_timer);
		assertEquals("15分钟后停止播放", ShadowToast.getTextOfLatestToast());
		assertEquals(15 * 60 * 1000, MusicService.instance.getShutdownDelay());
		tap(R.id.ting_fragment_play_bottom_img_timer);
		tap(R.id.ting_fragment_play_bottom_img_timer);
		assertEquals("取消定时停止", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MusicService.instance.getShutdownDelay());
		assertEquals(PlayState.Playing, pm.playState);

		// the same command with a short time: when it is up the service stops itself and drops the list
		player.startService(new Intent(MusicActions.ACTION_SHUTDOWN_DELAY).setPackage(player.getPackageName()).putExtra("time", 300));
		Host.settleServices(1000);
		assertNull(MusicService.instance);
		assertNull(PlayerManager.getInstance().getCurrentTrack());
	}

	@Test
	public void lyricOfThePlayingTrackIsShown() throws Exception {
		play("a2003", 0x41);
		tap(R.id.ting_fragment_play_content_img_contentimg); // the cover turns to the lyric
		Host.settle(500);
		LyricSource lyric = ReflectionHelpers.getField(player.findViewById(R.id.ting_fragment_play_content_tv_lyric), "source");
		assertEquals("t2301", lyric.getTrackId());
		assertEquals("拔萝卜，拔萝卜", lyric.getLine(0));
		assertFalse(player.findViewById(R.id.ting_fragment_play_content_ll_lyricprompt).isShown());

		tap(R.id.ting_fragment_play_bottom_img_next); // 数鸭子 has no lyric
		Host.settle(500);
		assertEquals("暂无歌词", ((TextView) player.findViewById(R.id.ting_fragment_play_content_tv_lricprompt)).getText().toString());
	}

	@Test
	public void tappingATrackInTheListPlaysIt() throws Exception {
		PlayerManager pm = play("a2001", 0x50);
		player.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 10, 0), 1000, 0); // left to right: the list page
		Host.settle(300);
		ListView list = player.findViewById(R.id.ting_fragment_play_list_lv_tings);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		Host.settleServices(400);
		assertEquals("小兔子乖乖", pm.getCurrentTrack().getUrl());
		assertEquals(PlayState.Playing, pm.playState);
	}

	@Test
	public void aPausedTrackShowsWhereItStoppedWhenThePlayerOpensAgain() throws Exception {
		play("a2001", 0x50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		tap(R.id.ting_fragment_play_bottom_img_playctrl);
		int at = MusicService.instance.getMediaPlayer().getCurrentPosition();
		assertTrue(at >= 1000);
		player = Robolectric.buildActivity(TingPlayAct.class,
				new Intent(RuntimeEnvironment.getApplication(), TingPlayAct.class)).setup().get();
		Host.settleServices(300);
		assertEquals(TimeFormatter.format(at, false, true, true), ((TextView) player
				.findViewById(R.id.ting_fragment_play_bottom_tv_progresstime)).getText().toString());
	}

	@Test
	public void aTrackTappedWhileAnotherIsPreparingPlays() throws Exception {
		PlayerManager pm = play("a2001", 0x50);
		player.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 10, 0), 1000, 0);
		Host.settle(300);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 1000)); // a slow stream
		ListView list = player.findViewById(R.id.ting_fragment_play_list_lv_tings);
		list.performItemClick(null, 1, 1);
		Host.settleServices(100); // 小兔子乖乖 is preparing
		list.performItemClick(null, 2, 2);
		Host.settleServices(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("狼来了", pm.getCurrentTrack().getUrl());
		assertEquals(PlayState.Playing, pm.playState);
	}
}
