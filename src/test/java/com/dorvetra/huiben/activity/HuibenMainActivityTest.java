package com.dorvetra.huiben.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.audio.activity.AudioScreens;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture-book home (小熊读本): tabs 排行 / 精选 / 全部 of type 112, a row opens its book. */
@RunWith(RobolectricTestRunner.class)
public class HuibenMainActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps the row or card that shows the text, as a finger on it does. */
	private static void tapRow(HuibenMainActivity a, String text) throws Exception {
		android.view.View v = find(a.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners())
			v = (android.view.View) v.getParent();
		v.performClick();
		Host.settle(300);
	}

	private static android.view.View find(android.view.View v, String text) {
		if (v instanceof android.widget.TextView && v.isShown() && text.contentEquals(((android.widget.TextView) v).getText()))
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void tabsListThePictureBooksAndARowOpensItsBook() throws Exception {
		HuibenMainActivity a = Robolectric.buildActivity(HuibenMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HuibenMainActivity.class)).setup().get();
		Host.settle(1000);
		List<String> ranking = AudioScreens.texts(a);
		assertTrue(ranking.toString(), ranking.containsAll(List.of("热播榜", "好饿的毛毛虫", "猜猜我有多爱你")));
		assertTrue(ranking.indexOf("好饿的毛毛虫") < ranking.indexOf("猜猜我有多爱你")); // 640 plays before 520
		AudioScreens.tap(a, "精选");
		List<String> choice = AudioScreens.texts(a);
		assertTrue(choice.toString(), choice.indexOf("好饿的毛毛虫") >= 0 && choice.indexOf("好饿的毛毛虫") < choice.indexOf("猜猜我有多爱你"));
		AudioScreens.tap(a, "全部");
		assertTrue(AudioScreens.texts(a).containsAll(List.of("筛选", "猜猜我有多爱你", "好饿的毛毛虫")));
		tapRow(a, "猜猜我有多爱你");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OpenHuibenAct.class.getName(), next.getComponent().getClassName());
		assertEquals("p4002", next.getStringExtra(OpenHuibenAct.INTENT_ID));
	}
}
