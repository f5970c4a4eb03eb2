package com.dorvetra.park.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvetra.audio.activity.AudioAlbumDetailActivity;
import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.audio.model.AudioTrack;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.PlayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The audio cards other screens show: the playing hint, and the today feed's audio card, kept in step by the service's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AudioCardsTest {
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
	public void playingHintShowsWhilePlayingAndOpensThePlayer() throws Exception {
		AudioAlbumDetailActivity a = AudioScreens.openAlbum("a2001", 0x50);
		PlayingHintView hint = AudioScreens.first(a.getWindow().getDecorView(), PlayingHintView.class);
		assertEquals(null, hint); // hidden while nothing plays
		a.findViewById(R.id.audioseriestop_playalltext).performClick();
		Host.settleServices(400);
		hint = AudioScreens.first(a.getWindow().getDecorView(), PlayingHintView.class);
		assertNotNull(hint);
		hint.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TingPlayAct.class.getName(), next.getComponent().getClassName());

		a.startService(new Intent("com.dorvetra.musicservice.action.PAUSE").setPackage(a.getPackageName()));
		Host.settleServices(300);
		assertEquals(View.GONE, hint.getVisibility());
	}

	@Test
	public void todayAudioCardPlaysAndPausesItsTrack() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Host.checkIn()).setup().get();
		Host.settle(1500);
		ListView list = AudioScreens.first(home.findViewById(R.id.homecontentview), ListView.class);
		int row = 0;
		while (!(list.getAdapter().getView(row, null, list) instanceof TodayAudioView))
			row++;
		list.setSelection(row);
		Host.settle(200);
		TodayAudioView card = AudioScreens.first(list, TodayAudioView.class);
		AudioTrack track = (AudioTrack) card.itemContainers[0].getTag();

		card.itemContainers[0].performClick();
		assertEquals("即将播放，请稍候···", ShadowToast.getTextOfLatestToast());
		Host.settleServices(400);
		assertEquals(PlayState.Playing, PlayerManager.getInstance().playState);
		assertEquals(track.getCode(), PlayerManager.getInstance().getCurrentTrack().getCode());
		assertTrue(card.playButtons[0].isSelected());

		card.itemContainers[0].performClick(); // a selected card pauses
		Host.settleServices(300);
		assertEquals(PlayState.Paused, PlayerManager.getInstance().playState);
		assertFalse(card.playButtons[0].isSelected());
	}
}
