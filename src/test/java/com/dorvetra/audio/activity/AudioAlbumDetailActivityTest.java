package com.dorvetra.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvetra.audio.series.AudioItemView;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.MusicService;
import com.dorvetra.ting.service.PlayState;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** An album's page: its tracks from pack.do, and playing them through the music service. */
@RunWith(RobolectricTestRunner.class)
public class AudioAlbumDetailActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		com.dorvetra.dorvetra.activity.StoreScreens.wipeBooks(); // no file another test saved
		server = Host.start();
	}

	@After
	public void tearDown() throws Exception {
		AudioScreens.stopPlayer();
		server.stop();
	}

	@Test
	public void playAllPlaysTheAlbumTrackAfterTrack() throws Exception {
		AudioAlbumDetailActivity a = AudioScreens.openAlbum("a2003", 0x41);
		List<String> shown = AudioScreens.texts(a);
		assertTrue(shown.toString(), shown.containsAll(List.of("宝宝爱唱歌", "共3首", "下载", "收藏", "拔萝卜", "数鸭子", "找朋友")));

		a.findViewById(R.id.audioseriestop_playalltext).performClick();
		Host.settleServices(500);
		PlayerManager player = PlayerManager.getInstance();
		assertEquals("a2003", player.albumCode);
		assertEquals(0, player.getCurrentIndex());
		assertEquals(PlayState.Playing, player.playState);
		String source = ReflectionHelpers.getField(shadowOf(MusicService.instance.getMediaPlayer()).getDataSource(), "dataSource");
		assertTrue(source, source.contains("i=t2301"));

		AudioScreens.trackEnds(); // a track lasts 3 s on the host's player
		assertEquals("数鸭子", player.getCurrentTrack().getUrl());
		assertEquals(PlayState.Playing, player.playState);
	}

	@Test
	public void aTappedTrackPlays() throws Exception {
		AudioAlbumDetailActivity a = AudioScreens.openAlbum("a2001", 0x50);
		assertTrue(AudioScreens.texts(a).containsAll(List.of("睡前故事精选", "共3首", "月亮船", "小兔子乖乖", "狼来了")));
		AudioItemView second = (AudioItemView) a.albumList.getChildAt(2); // the header, then the rows
		second.performClick();
		Host.settleServices(500);
		assertEquals("小兔子乖乖", PlayerManager.getInstance().getCurrentTrack().getUrl());
		assertEquals(PlayState.Playing, PlayerManager.getInstance().playState);
	}

	@Test
	public void aPricedTrackStaysLockedForAGuest() throws Exception {
		Host.streamFromServer();
		AudioAlbumDetailActivity a = AudioScreens.openAlbum("a2001", 0x50);
		a.albumList.getChildAt(3).performClick(); // 狼来了, 100 coins: the server refuses its stream
		Host.settleServices(500);
		assertEquals("播放出现错误，请稍等...", ShadowToast.getTextOfLatestToast());
		assertEquals(PlayState.Stopped, PlayerManager.getInstance().playState);
		a.albumList.getChildAt(2).performClick(); // 小兔子乖乖 is free
		Host.settleServices(500);
		assertEquals(PlayState.Playing, PlayerManager.getInstance().playState);
	}

	/** Taps a download button (the album's 下载, or a row's own); the tracker's state of the track when its download has ended (5 done, 6 failed). */
	private static int download(View button, String code) throws Exception {
		button.performClick();
		int state = -1;
		for (int i = 0; i < 600 && state != 5 && state != 6; i++) {
			Host.settle(50);
			state = com.dorvetra.util.AppManager.getInstance().getTracker().getState(code);
		}
		return state;
	}

	@Test
	public void anOwnedPricedTrackPlaysAndDownloadsAnUnownedOneIsRefused() throws Exception {
		Host.streamFromServer();
		Host.checkIn();
		assertTrue(Host.signIn("xingbao", "123456"));
		server.grant(10001, "t2103");
		AudioAlbumDetailActivity a = AudioScreens.openAlbum("a2001", 0x50);
		a.albumList.getChildAt(3).performClick(); // 狼来了, 100 coins, bought
		Host.settleServices(500);
		assertEquals(PlayState.Playing, PlayerManager.getInstance().playState);
		assertEquals(5, download(a.findViewById(R.id.audioseriestop_downicon), "t2103"));

		AudioAlbumDetailActivity b = AudioScreens.openAlbum("a2004", 0x41);
		AudioItemView twinkle = (AudioItemView) b.albumList.getChildAt(2); // Twinkle Twinkle, 100 coins, not bought
		twinkle.performClick();
		Host.settleServices(500);
		assertEquals("播放出现错误，请稍等...", ShadowToast.getTextOfLatestToast());
		assertEquals(PlayState.Stopped, PlayerManager.getInstance().playState);
		assertEquals(6, download(b.findViewById(R.id.audioseriestop_downicon), "t2402"));
		assertEquals("下载失败", failedLabel(twinkle));
	}

	/** The row's status once it shows 下载失败 (it hears the failure after the tracker), or what it shows. */
	private static String failedLabel(AudioItemView row) throws InterruptedException {
		android.widget.TextView status = ReflectionHelpers.getField(row, "statusText");
		for (int i = 0; i < 100 && !"下载失败".contentEquals(status.getText()); i++)
			Host.settle(50);
		return status.getText().toString();
	}

	private static View button(AudioItemView row) {
		return ReflectionHelpers.getField(row, "actionContainer");
	}

	@Test
	public void aRowsOwnButtonDownloadsAnOwnedOrFreeTrackThenPlaysIt() throws Exception {
		Host.streamFromServer();
		Host.checkIn();
		assertTrue(Host.signIn("xingbao", "123456"));
		server.grant(10001, "t2103");
		AudioAlbumDetailActivity a = AudioScreens.openAlbum("a2001", 0x50);
		AudioItemView wolf = (AudioItemView) a.albumList.getChildAt(3); // 狼来了, 100 coins, bought
		assertEquals(5, download(button(wolf), "t2103"));
		assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(wolf, "doneIcon")).getVisibility());
		button(wolf).performClick();
		Host.settleServices(500);
		assertEquals("t2103", PlayerManager.getInstance().getCurrentTrack().getCode());
		assertTrue(new java.io.File(PlayerManager.getInstance().getCurrentTrack().buildResourceUrl()).exists()); // from the saved file
		assertEquals(5, download(button((AudioItemView) a.albumList.getChildAt(1)), "t2101")); // 月亮船, free

		AudioItemView twinkle = (AudioItemView) AudioScreens.openAlbum("a2004", 0x41).albumList.getChildAt(2); // 100 coins, not bought
		assertEquals(6, download(button(twinkle), "t2402"));
		assertEquals("下载失败", failedLabel(twinkle));
	}

	@Test
	public void aMissingOrUnknownAlbumIsReported() throws Exception {
		AudioAlbumDetailActivity none = Robolectric.buildActivity(AudioAlbumDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AudioAlbumDetailActivity.class)).create().get();
		assertTrue(none.isFinishing());
		assertEquals("抱歉，当前页面数据错误，请重新获取！", ShadowToast.getTextOfLatestToast());

		AudioAlbumDetailActivity unknown = AudioScreens.openAlbum("a9999", 0x41);
		assertTrue(AudioScreens.texts(unknown).toString(), AudioScreens.texts(unknown).contains("资源不存在"));
	}
}
