package com.dorvetra.cinema.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.cinema.thumb.SeriesCardView;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.VideoPlayStreamActivity;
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

/**
 * The video home's lists, a series opened from them with its episodes, an episode played in the
 * stream player (its stream fetched from the server) and the player's controls.
 */
@RunWith(RobolectricTestRunner.class)
public class XingVideoSeriesDetailActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = Host.start();
		Host.streamFromServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static XingVideoMainActivity home() throws Exception {
		XingVideoMainActivity.start(RuntimeEnvironment.getApplication());
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		XingVideoMainActivity a = Robolectric.buildActivity(XingVideoMainActivity.class, sent).setup().get();
		Host.settle(1000);
		return a;
	}

	/** Opens the newest series as the home list does (its card on the 全部 tab) and waits for its episodes. */
	static XingVideoSeriesDetailActivity newestSeries() throws Exception {
		XingVideoMainActivity home = home();
		AudioScreens.tap(home, "全部");
		AudioScreens.first(home.getWindow().getDecorView(), SeriesCardView.class).performClick();
		return (XingVideoSeriesDetailActivity) VideoScreens.next(home);
	}

	@Test
	public void theHomeTabsListVideosAndSeries() throws Exception {
		XingVideoMainActivity a = home();
		List<String> rank = AudioScreens.rows(a);
		assertTrue(rank.toString(), rank.containsAll(List.of("海底总动员", "恐龙王国 第1集", "恐龙王国", "儿歌动画屋")));
		assertTrue(rank.toString(), rank.indexOf("海底总动员") < rank.indexOf("恐龙王国 第1集")); // 热播榜: most played first
		AudioScreens.tap(a, "精选");
		assertEquals(List.of("恐龙王国 第1集", "海底总动员", "儿歌动画屋 第1集", "小熊的冬天", "恐龙王国 第2集", "儿歌动画屋 第2集"),
				AudioScreens.rows(a));
		AudioScreens.tap(a, "全部");
		List<String> all = AudioScreens.rows(a);
		assertEquals(11, all.size());
		assertEquals("儿歌动画屋 第2集", all.get(0)); // newest first
	}

	@Test
	public void aSeriesFromTheHomeListsItsEpisodesAndOnePlaysWithItsControls() throws Exception {
		XingVideoSeriesDetailActivity d = newestSeries();
		List<String> texts = AudioScreens.texts(d);
		assertTrue(texts.toString(), texts.containsAll(List.of("儿歌动画屋", "©星宝合唱团", "2015-07-05", "收藏专辑")));
		assertEquals(List.of("儿歌动画屋 第1集", "儿歌动画屋 第2集"), AudioScreens.rows(d));

		VideoScreens.row(d, 1).performClick();
		Activity p = VideoScreens.next(d);
		assertEquals(VideoPlayStreamActivity.class, p.getClass());
		VideoView video = AudioScreens.first(p.getWindow().getDecorView(), VideoView.class);
		assertTrue(video.isPlaying());
		assertEquals(180000, video.getDuration()); // the length in the stream the server sent

		p.findViewById(R.id.xingcinema_ctrl_playctrl).performClick();
		assertFalse(video.isPlaying());
		SeekBar bar = p.findViewById(R.id.xingcinema_ctrl_seekbar);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		seek.onProgressChanged(bar, 500, true);
		seek.onStopTrackingTouch(bar);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(90000, video.getCurrentPosition());
		assertEquals("01:30/03:00", ((TextView) p.findViewById(R.id.xingcinema_ctrl_time)).getText().toString());
		p.findViewById(R.id.xingcinema_ctrl_playctrl).performClick();
		assertTrue(video.isPlaying());
		p.findViewById(R.id.xingcinema_ctrl_back).performClick();
		assertTrue(p.isFinishing());
	}

	@Test
	public void anEpisodePlayedFromTheListShowsItsName() throws Exception {
		server.store().item("v3201").rec.attrs.put("name", "萤火虫的夏夜");
		XingVideoSeriesDetailActivity d = newestSeries();
		VideoScreens.row(d, 1).performClick();
		Activity p = VideoScreens.next(d);
		assertEquals("萤火虫的夏夜", ((TextView) p.findViewById(R.id.xingcinema_ctrl_title)).getText().toString());
	}

	@Test
	public void aPricedEpisodeStreamsOnlyToItsBuyer() throws Exception {
		Host.checkIn(); // a user the server knows
		XingVideoSeriesDetailActivity d = newestSeries();
		VideoScreens.row(d, 2).performClick(); // 第2集, 100 coins
		Activity p = VideoScreens.next(d);
		VideoView video = AudioScreens.first(p.getWindow().getDecorView(), VideoView.class);
		assertFalse(video.isPlaying());
		assertTrue(AudioScreens.texts(p).toString(), AudioScreens.texts(p).contains("未知错误，即将退出！"));

		server.grant(com.dorvetra.util.AppManager.getSession().getUserId(), "v3202");
		VideoScreens.row(d, 2).performClick();
		p = VideoScreens.next(d);
		assertTrue(AudioScreens.first(p.getWindow().getDecorView(), VideoView.class).isPlaying());
	}

	@Test
	public void anUnknownSeriesShowsTheServersMessageToRetry() throws Exception {
		XingVideoSeriesDetailActivity.start(RuntimeEnvironment.getApplication(), 0x8062, "vs99", "没有的专辑");
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity d = Robolectric.buildActivity(XingVideoSeriesDetailActivity.class, sent).setup().get();
		Host.settle(1000);
		List<String> texts = AudioScreens.texts(d);
		assertTrue(texts.toString(), texts.contains("!-_-加载失败：资源不存在,轻触屏幕重试！"));
	}

	@Test
	public void theBriefOpensInFull() throws Exception {
		XingVideoSeriesDetailActivity d = newestSeries();
		d.findViewById(R.id.xingcinema_detail_listheader_brief).performClick();
		Activity b = VideoScreens.next(d);
		assertEquals(XingVideoBriefAct.class, b.getClass());
		List<String> texts = AudioScreens.texts(b);
		assertTrue(texts.toString(), texts.contains("边看边唱的儿歌动画"));
	}
}
