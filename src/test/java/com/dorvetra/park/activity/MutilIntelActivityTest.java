package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.park.view.PercentBarView;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 哈佛多元智能育儿成果 (HomeMineFragment's menu): the eight growth scores, refresh, a field's search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the page's rows are as tall as their text measures
public class MutilIntelActivityTest {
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

	private static void bars(View v, List<PercentBarView> out) {
		if (v instanceof PercentBarView)
			out.add((PercentBarView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				bars(((ViewGroup) v).getChildAt(i), out);
	}

	private static List<Integer> scores(MutilIntelActivity act) throws InterruptedException {
		Host.settle(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		List<PercentBarView> bars = new ArrayList<>();
		bars(act.getWindow().getDecorView(), bars);
		List<Integer> out = new ArrayList<>();
		for (PercentBarView b : bars)
			out.add(b.getPercent());
		return out;
	}

	@Test
	public void scoresFollowWhatTheChildTookUpAndATapSearchesTheField() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		MutilIntelActivity act = Robolectric.buildActivity(MutilIntelActivity.class).setup().get();
		// order: 自我认知 人际交往 身体运动 语言能力 数学逻辑 音乐智能 艺术空间 自然探索
		List<Integer> s = scores(act);
		assertEquals(8, s.size());
		assertTrue(s.toString(), s.get(1) > 0 && s.get(3) > 0 && s.get(7) > 0);
		assertEquals(s.toString(), 0, (int) s.get(2));

		// collecting a 身体运动 book raises that score at the next refresh
		server.store().findAccount("xingbao").collects.add("b1003");
		act.onAction(0);
		assertTrue(scores(act).get(2) > 0);

		TextView field = null;
		for (View v : ScreenTextsViews.all(act.getWindow().getDecorView()))
			if ("自然探索".equals(v.getTag()))
				field = (TextView) v;
		assertTrue(Host.inWindow(field)); // the last field of the second row
		field.performClick();
		Intent search = shadowOf(act).getNextStartedActivity();
		assertEquals(SearchAct.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getExtras().toString().contains("自然探索"));
	}

	@Test
	public void aRefreshWithoutTheServerSaysSoAndKeepsTheScores() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		MutilIntelActivity act = Robolectric.buildActivity(MutilIntelActivity.class).setup().get();
		List<Integer> before = scores(act);
		server.stop();
		act.onAction(0);
		assertEquals(before, scores(act));
		assertEquals("!-_-由于网络原因获取失败，请检查网络后重试！", ShadowToast.getTextOfLatestToast());
	}
}
