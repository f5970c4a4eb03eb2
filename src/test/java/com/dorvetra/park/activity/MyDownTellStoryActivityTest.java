package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.park.helper.StoryDataHelper;
import com.dorvetra.park.model.book.StoryInfo;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.service.MusicService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A free story listened to from its series is downloaded, plays from the device, and is listed among the downloaded tell-stories. */
@RunWith(RobolectricTestRunner.class)
public class MyDownTellStoryActivityTest {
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
	public void aListenedFreeStoryIsDownloadedPlayedAndListed() throws Exception {
		StoryInfo bear = new StoryInfo("s8001", 0);
		StoryDataHelper.audioFile(bear).delete();
		MyDownTellStoryActivity none = Robolectric.buildActivity(MyDownTellStoryActivity.class).setup().get();
		Host.settle(300);
		assertEquals(0, none.listView.getAdapter().getCount());
		assertTrue(AudioScreens.texts(none).toString(), AudioScreens.texts(none).contains("还没有下载的讲故事"));

		Intent intent = new Intent().putExtra("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESID", "ts01");
		TellStorySeriesActivity series = Robolectric.buildActivity(TellStorySeriesActivity.class, intent).setup().get();
		for (int i = 0; i < 200 && series.seriesList.getAdapter() == null; i++)
			Host.settle(100);
		ViewGroup row = (ViewGroup) series.seriesList.getAdapter().getView(2, null, series.seriesList);
		row.getChildAt(1).performClick(); // 收听
		for (int i = 0; i < 300 && !StoryDataHelper.audioFile(bear).isFile(); i++)
			Host.settle(100);
		assertTrue(StoryDataHelper.audioFile(bear).length() > 0);
		Intent detail = shadowOf(series).getNextStartedActivity();
		assertEquals(TellStoryDetailActivity.class.getName(), detail.getComponent().getClassName());

		MyDownTellStoryActivity downs = Robolectric.buildActivity(MyDownTellStoryActivity.class).setup().get();
		Host.settle(500);
		assertEquals(1, downs.listView.getAdapter().getCount());
		TextView first = (TextView) downs.listView.getAdapter().getView(0, null, downs.listView);
		assertEquals("小熊过生日（妈妈讲）", first.getText().toString());
		first.performClick();
		Intent open = shadowOf(downs).getNextStartedActivity();
		TellStoryDetailActivity story = Robolectric.buildActivity(TellStoryDetailActivity.class, open).setup().get();
		assertTrue(AudioScreens.texts(story).toString(), AudioScreens.texts(story).contains("故事已下载"));
		story.findViewById(com.dorvetra.park.ui.TellStoryView.ID_PLAY).performClick();
		Host.settleServices(500);
		assertEquals("小熊过生日（妈妈讲）", PlayerManager.getInstance().getCurrentTrack().getTitle());
		String source = ReflectionHelpers.getField(shadowOf(MusicService.instance.getMediaPlayer()).getDataSource(), "dataSource");
		assertEquals(StoryDataHelper.audioFile(bear).getAbsolutePath(), source);
	}
}
