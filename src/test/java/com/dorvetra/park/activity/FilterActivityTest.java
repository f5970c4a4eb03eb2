package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetra.park.data.FilterBarData;
import com.dorvetra.park.data.ParkCache;
import com.dorvetra.park.support.FilterBar;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 筛选 (FilterActivity from a list's FilterBar): the server's filter groups; a picked tag is what the bar shows after. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aPickedTagNarrowsTheCallersFilter() throws Exception {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		FilterBar bar = new FilterBar(list, 1f);
		bar.setData(new FilterBarData(ParkCache.getFilters()));
		bar.performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		FilterActivity act = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();

		ListView groups = null;
		for (View v : ScreenTextsViews.all(act.getWindow().getDecorView()))
			if (v instanceof ListView)
				groups = (ListView) v;
		assertEquals(2, groups.getAdapter().getCount());
		View ages = groups.getAdapter().getView(0, null, groups);
		String texts = String.join("|", ScreenTexts.of(ages));
		assertEquals(texts, true, texts.contains("年龄") && texts.contains("3-6岁"));
		for (View v : ScreenTextsViews.all(ages))
			if (v instanceof TextView && "3-6岁".equals(((TextView) v).getText().toString()))
				v.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		bar.refresh();
		assertEquals("[筛选, 3-6岁]", ScreenTexts.of(bar).toString());
	}
}
