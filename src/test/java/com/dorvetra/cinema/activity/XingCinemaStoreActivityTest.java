package com.dorvetra.cinema.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.overclass.VideoView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		TextView episode = (TextView) VideoScreens.row(d, 1);
		assertEquals("1. 恐龙王国 第1集", episode.getText().toString());
		episode.performClick();
		Activity p = VideoScreens.next(d);
		assertEquals(XingCinemaXBAct.class, p.getClass());
		VideoView video = AudioScreens.first(p.getWindow().getDecorView(), VideoView.class);
		assertTrue(video.isPlaying());
		assertEquals(600000, video.getDuration());
	}
}
