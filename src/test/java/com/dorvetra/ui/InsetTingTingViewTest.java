package com.dorvetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.baike.activity.BaikeDetailActivity;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.PlayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The encyclopedia's audio inset (in an entry's note) and its audio list: a tap plays the track, another pauses it. */
@RunWith(RobolectricTestRunner.class)
public class InsetTingTingViewTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() throws Exception {
		AudioScreens.stopPlayer();
		server.stop();
	}

	/** Opens the entry as its row does. */
	private static BaikeDetailActivity detail(String id) throws Exception {
		BaikeDetailActivity act = Robolectric.buildActivity(BaikeDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BaikeDetailActivity.class).putExtra(BaikeDetailActivity.INTENT_BAIKEID, id)).setup().get();
		Host.settle(1500);
		return act;
	}

	/** An entry's note that names a track (<xb type=5;id=…></xb>) shows it as an audio card. */
	@Test
	public void anAudioInANotePlaysAndPauses() throws Exception {
		BaikeDetailActivity act = detail("k6002");
		InsetTingTingView inset = AudioScreens.first(act.findViewById(R.id.baike_detail_pview_note), InsetTingTingView.class);
		assertEquals("月亮船", inset.loadingText.getText().toString());

		inset.playButton.performClick();
		Host.settleServices(400);
		assertEquals("t2101", PlayerManager.getInstance().getCurrentTrack().getCode());
		assertEquals(PlayState.Playing, PlayerManager.getInstance().playState);
		assertTrue(inset.playButton.isSelected());
		inset.playButton.performClick();
		Host.settleServices(300);
		assertEquals(PlayState.Paused, PlayerManager.getInstance().playState);
		assertFalse(inset.playButton.isSelected());
	}

	@Test
	public void theEncyclopediaAudioListPlaysTheTappedTrack() throws Exception {
		BaikeDetailActivity act = detail("k6001");
		InsetTingTingViews list = AudioScreens.first(act.getWindow().getDecorView(), InsetTingTingViews.class);
		InsetTingTingViewsItem second = (InsetTingTingViewsItem) list.itemViews.get(1);
		assertEquals("小兔子乖乖", second.titleText.getText().toString());
		second.playButton.performClick();
		Host.settleServices(400);
		assertEquals("t2102", PlayerManager.getInstance().getCurrentTrack().getCode());
		assertEquals(2, PlayerManager.getInstance().getTrackCount());
		assertTrue(second.playButton.isSelected());
		second.playButton.performClick();
		Host.settleServices(300);
		assertEquals(PlayState.Paused, PlayerManager.getInstance().playState);
		assertFalse(second.playButton.isSelected());
	}
}
