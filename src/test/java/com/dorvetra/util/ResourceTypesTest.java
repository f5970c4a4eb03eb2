package com.dorvetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorvetra.audio.activity.AudioAlbumDetailActivity;
import com.dorvetra.baike.activity.BaikeDetailActivity;
import com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity;
import com.dorvetra.dorvetra.activity.DorveTraDetailActivity;
import com.dorvetra.dorvetra.activity.DorveTraSeriesActivity;
import com.dorvetra.ecloud.activity.ECloudGradeDetailAct;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.huiben.activity.OpenHuibenAct;
import com.dorvetra.model.ImageResource;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.activity.VideoPlayStreamActivity;
import com.dorvetra.park.activity.WebAct;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The universal router: a tapped item of each type opens its screen with the item's extras. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTypesTest {
	private StubServer server;
	private Activity list;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.checkIn();
		list = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static MediaItem item(int type, String id, String name) {
		MediaItem it = ResourceTypes.createItem(type, true);
		if (it == null)
			it = new ImageResource(type);
		it.setCode(id);
		it.setName(name);
		return it;
	}

	/** Opens the item from the list screen and gives the screen started (null for none). */
	private Intent open(MediaItem it) {
		ResourceTypes.openDetail(list, it);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertNull("more than one screen", shadowOf(list).getNextStartedActivity());
		return started;
	}

	private static void assertScreen(Class<?> screen, Intent i) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
	}

	@Test
	public void eachTypeOpensItsScreenWithTheItem() {
		Intent i = open(item(0x8030, "bs01", "小熊一家"));
		assertScreen(DorveTraSeriesActivity.class, i);
		assertEquals("bs01", i.getStringExtra(DorveTraSeriesActivity.EXTRA_SERIESID));
		assertEquals("小熊一家", i.getStringExtra(DorveTraSeriesActivity.EXTRA_SERIESNAME));

		i = open(item(0x30, "b1002", "小熊去郊游"));
		assertScreen(DorveTraDetailActivity.class, i);
		assertEquals("b1002", i.getStringExtra(DorveTraDetailActivity.EXTRA_BOOKID));

		MediaItem bought = ResourceTypes.createItem(0x30, false);
		bought.setCode("b1001");
		bought.setVersion(4);
		i = open(bought);
		assertScreen(OpenBookAct.class, i);
		assertEquals("b1001", i.getStringExtra(OpenBookAct.EXTRA_BOOK_ID));

		i = open(item(0x8050, "a2001", "睡前故事精选"));
		assertScreen(AudioAlbumDetailActivity.class, i);
		assertEquals("a2001", i.getStringExtra("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMID"));
		assertEquals(0x8050, i.getIntExtra("com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMTYPE", 0));

		i = open(item(0x50, "t2101", "月亮船"));
		assertScreen(TingPlayAct.class, i);
		assertEquals("t2101", ((MediaItem) PlayerManager.getInstance(list).getAlbum().getChildren().get(0)).getCode());
		assertEquals("com.dorvetra.musicservice.action.ACTION_SELECTED", shadowOf(list).getNextStartedService().getAction());

		i = open(item(0x8062, "vs01", "恐龙王国"));
		assertScreen(XingVideoSeriesDetailActivity.class, i);
		assertEquals("vs01", i.getStringExtra(XingVideoSeriesDetailActivity.EXTRA_ID));
		assertEquals(0x8062, i.getIntExtra("com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_RESTYPE", 0));

		i = open(item(0x61, "v3101", "海底总动员"));
		assertScreen(VideoPlayStreamActivity.class, i);
		assertEquals("v3101", i.getStringExtra("com.dorvetra.park.INTENT_ID"));
		// the music stops before a video plays
		assertEquals("com.dorvetra.musicservice.action.STOP", shadowOf(list).getNextStartedService().getAction());

		i = open(item(0x70, "p4001", "好饿的毛毛虫"));
		assertScreen(OpenHuibenAct.class, i);
		assertEquals("p4001", i.getStringExtra(OpenHuibenAct.INTENT_ID));

		assertScreen(ECloudGradeDetailAct.class, open(item(0x80, "e7101", "认识颜色")));

		i = open(item(0xD0, "k6001", "霸王龙"));
		assertScreen(BaikeDetailActivity.class, i);
		assertEquals("k6001", i.getStringExtra(BaikeDetailActivity.INTENT_BAIKEID));

		i = open(item(0xC0, "c5101", "孩子不爱吃饭怎么办"));
		assertScreen(GroupTopicDetail.class, i);
		assertEquals("c5101", i.getStringExtra(GroupTopicDetail.INTENT_TOPICID));

		i = open(item(0xB0, "g5001", "星宝妈妈圈"));
		assertScreen(GroupDetailActivity.class, i);
		assertEquals("g5001", i.getStringExtra(GroupDetailActivity.INTENT_GROUPID));

		i = open(item(0xA0, "g100", "积木"));
		assertScreen(WebAct.class, i);
		assertEquals("http://app2.store.example/g100.html", i.getStringExtra("url"));

		i = open(item(0xE0, "w1", "活动页"));
		assertScreen(WebAct.class, i);
		assertTrue(i.getStringExtra("url").startsWith("http://app2.media.example/r/xz.do?fs=1&t=224&i=w1&"));
		assertEquals("活动页", i.getStringExtra("title"));
	}

	@Test
	public void unsupportedAndSeriesWithoutAScreenOpenNothing() {
		assertNull(open(item(0x90, "x1", "隐藏")));
		assertEquals("暂不支持该类型", ShadowToast.getTextOfLatestToast());
		// a picture-book series has no screen; a picture book without an id is refused
		ImageResource series = new ImageResource(0x8070);
		series.setCode("ps1");
		assertNull(open(series));
		assertNull(open(item(0x70, "", "无编号绘本")));
		assertEquals("无效的绘本ID", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
	}
}
