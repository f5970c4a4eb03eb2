package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.TextButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older play corner: LeyuanAct's six entries, and the "coming soon" pages of MyDrawAct and MyRadioAct. */
@RunWith(RobolectricTestRunner.class)
public class LeyuanActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void buttons(View v, List<String> out) {
		if (v instanceof TextButton)
			out.add(((TextButton) v).text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				buttons(((ViewGroup) v).getChildAt(i), out);
	}

	private static List<String> buttons(Activity a) {
		List<String> out = new ArrayList<String>();
		buttons(a.getWindow().getDecorView(), out);
		return out;
	}

	@Test
	public void sixEntriesOpenTheirScreens() throws Exception {
		Host.checkIn();
		LeyuanAct act = Robolectric.buildActivity(LeyuanAct.class).setup().get();
		assertTrue(buttons(act).toString(), buttons(act).containsAll(List.of("看动画", "童趣商城", "育儿百科", "趣妈绘本推荐", "圈子", "童趣活动")));
		Class<?>[] screens = { com.dorvetra.cinema.activity.XingCinemaStoreActivity.class, WebAct.class,
				com.dorvetra.baike.activity.BaikeListActivity.class, PictureAudioListActivity.class, com.dorvetra.group.activity.GroupMainAct.class,
				com.dorvetra.group.activity.GroupDetailActivity.class };
		for (int id = 1; id <= 6; id++) {
			act.findViewById(id).performClick();
			Intent next = shadowOf(act).getNextStartedActivity();
			assertEquals(screens[id - 1].getName(), next.getComponent().getClassName());
			if (id == 2) {
				assertEquals("童趣商城", next.getStringExtra("title"));
				assertTrue(next.getStringExtra("optionUrl").contains("myOrders.do?u="));
			}
		}
	}

	@Test
	public void drawingsAndRadioPagesSayComingSoon() throws Exception {
		Activity draw = Robolectric.buildActivity(MyDrawAct.class).setup().get();
		assertTrue(buttons(draw).toString(), buttons(draw).contains("啊偶，本功能即将上线，请耐心等待！"));
		Activity radio = Robolectric.buildActivity(MyRadioAct.class).setup().get();
		assertTrue(buttons(radio).toString(), buttons(radio).contains("啊偶，本功能即将上线，请耐心等待！"));
	}
}
