package com.dorvetra.cinema.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.cinema.model.VideoInfo;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.overclass.VideoView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The older cinema store (started by intent): its 剧场 tab, a series' detail with its buy state, an episode played. */
@RunWith(RobolectricTestRunner.class)
public class XingCinemaStoreActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.streamFromServer();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aFreeSeriesFromTheStoreOpensAndItsEpisodePlays() throws Exception {
		Activity a = Robolectric.buildActivity(XingCinemaStoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XingCinemaStoreActivity.class)).setup().get();
		Host.settle(1500);
		assertTrue(AudioScreens.texts(a).toString(), AudioScreens.texts(a).containsAll(List.of("恐龙王国", "跟着小恐龙去冒险", "儿歌动画屋")));
		ListView list = a.findViewById(R.id.xingcinema_store_lv_cinema);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity d = VideoScreens.next(a);
		assertTrue(AudioScreens.texts(d).toString(), AudioScreens.texts(d).containsAll(List.of("©星宝动画", "共3集")));
		assertEquals("剧集免费", ((TextView) d.findViewById(R.id.xingcinema_detail_listheader_buy)).getText().toString());
		d.findViewById(R.id.xingcinema_detail_listheader_brief).performClick();
		Activity b = VideoScreens.next(d);
		assertEquals(XingCinemaBriefAct.class, b.getClass());
		assertTrue(AudioScreens.texts(b).toString(), AudioScreens.texts(b).contains("跟着小恐龙去冒险"));
		TextView episode = (TextView) VideoScreens.row(d, 1);
		assertEquals("1. 恐龙王国 第1集", episode.getText().toString());
		episode.performClick();
		Activity p = VideoScreens.next(d);
		assertEquals(XingCinemaXBAct.class, p.getClass());
		VideoView video = AudioScreens.first(p.getWindow().getDecorView(), VideoView.class);
		assertTrue(video.isPlaying());
		assertEquals(600000, video.getDuration());
	}

	/** A priced series not bought shows its buy button, which asks to buy it for its price; too few coins say so. */
	@Test
	public void aPricedSeriesShowsItsBuyButtonWhichAsksToBuyIt() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456")); // 120 coins
		Activity a = Robolectric.buildActivity(XingCinemaStoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XingCinemaStoreActivity.class)).setup().get();
		Host.settle(1500);
		ListView list = a.findViewById(R.id.xingcinema_store_lv_cinema);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Activity d = VideoScreens.next(a);
		TextView buy = d.findViewById(R.id.xingcinema_detail_listheader_buy);
		assertEquals("￥6 购买剧集", buy.getText().toString());
		assertTrue(buy.isShown() && buy.isEnabled());
		buy.performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(ask).getMessage().toString(), shadowOf(ask).getMessage().toString().contains("『海洋探险队』 ￥6"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(1000);
		assertEquals("星币余额不足", ShadowToast.getTextOfLatestToast());
		assertTrue(buy.isEnabled());
	}

	@Test
	public void theCatalogTabListsTheServersVideosAndScrollingToItsEndAsksForMore() throws Exception {
		Activity a = Robolectric.buildActivity(XingCinemaStoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XingCinemaStoreActivity.class)).setup().get();
		Host.settle(1500);
		a.findViewById(R.id.xingcinema_store_navigation_catalog).performClick();
		Host.settle(1000);
		ListView list = a.findViewById(R.id.xingcinema_store_lv_videos);
		assertEquals(4, list.getAdapter().getCount()); // the 7 videos, two a row
		assertEquals(List.of("儿歌动画屋 第2集", "儿歌动画屋 第1集", "恐龙王国 第3集", "恐龙王国 第2集"), // newest first
				AudioScreens.texts(list).stream().filter(t -> t.endsWith("集")).toList());
		list.setSelection(3);
		list.fling(5000); // comes to rest at the end
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		Host.settle(1000);
		assertEquals("没有更多了", ((TextView) a.findViewById(R.id.xingcinema_store_tv_prompt)).getText().toString());
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void aPricedVideoAsksToBeBoughtAndStaysLockedForAGuest() throws Exception {
		Activity a = Robolectric.buildActivity(XingCinemaStoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XingCinemaStoreActivity.class)).setup().get();
		Host.settle(1500);
		a.findViewById(R.id.xingcinema_store_navigation_choices).performClick();
		Host.settle(1000);
		View cell = VideoScreens.cell(a.getWindow().getDecorView(), "海底总动员");
		assertEquals("￥8", ((TextView) cell.findViewById(R.id.xingcinema_item_video_tv_price)).getText().toString());
		cell.performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(1000);
		assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		// nor does its stream reach the player without the purchase
		assertEquals(403, ((HttpURLConnection) new URL(((VideoInfo) cell.getTag()).url).openConnection()).getResponseCode());
	}
}
