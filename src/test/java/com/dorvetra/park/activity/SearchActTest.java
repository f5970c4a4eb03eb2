package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.ui.HotWordView;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 搜索 (SearchAct.start from the home title bar, the growth scores, groups): results, type tabs, hot words. */
@RunWith(RobolectricTestRunner.class)
public class SearchActTest {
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

	/** The intent SearchAct.start sends. */
	private static SearchAct open(String key, boolean multiIntel) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAct.class);
		if (key != null)
			intent.putExtra("com.dorvetra.park.activity.EXTRA_SEARCH_KEY", key);
		intent.putExtra("com.dorvetra.park.activity.EXTRA_ISMULTINTEL", multiIntel);
		SearchAct act = Robolectric.buildActivity(SearchAct.class, intent).setup().get();
		Host.settle(800);
		return act;
	}

	private static List<String> names(SearchAct act) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < act.resultAdapter.getCount(); i++) {
			Object o = act.resultAdapter.getItem(i);
			if (o instanceof MediaItem)
				out.add(((MediaItem) o).getUrl()); // the title rows show (record field 1)
		}
		return out;
	}

	@Test
	public void aWordFindsItsItemsAndATabKeepsOneType() throws Exception {
		SearchAct act = open("小熊", false);
		List<String> all = names(act);
		assertTrue(all.toString(), all.contains("小熊过生日") && all.contains("小熊的冬天") && all.contains("小熊一家"));
		for (String n : all)
			assertTrue(n, n.contains("小熊"));
		assertEquals(act.listView.getAdapter() != null, true);

		Account.click(act, 101); // 星宝书
		Host.settle(800);
		List<String> books = names(act);
		assertTrue(books.toString(), books.contains("小熊过生日") && !books.contains("小熊的冬天"));
	}

	@Test
	public void aGrowthFieldFindsTheItemsTrainingIt() throws Exception {
		SearchAct act = open("语言能力", true);
		List<String> found = names(act);
		assertTrue(found.toString(), found.contains("三只小猪") && found.contains("睡前故事精选"));
		assertFalse(found.toString(), found.contains("八大行星"));
	}

	@Test
	public void anEmptyWordSearchesNothingAndShowsTheHotWords() throws Exception {
		SearchAct act = open(null, false);
		int before = server.requests().size();
		Account.click(act, 1);
		Host.settle(300);
		assertTrue(server.requests().subList(before, server.requests().size()).toString(),
				!server.requests().subList(before, server.requests().size()).toString().contains("search.do"));

		EditText input = null;
		for (View v : ScreenTextsViews.all(act.getWindow().getDecorView()))
			if (v instanceof EditText)
				input = (EditText) v;
		input.setText("恐龙");
		Account.click(act, 1);
		Host.settle(800);
		assertTrue(names(act).toString(), names(act).contains("恐龙王国"));

		Account.click(act, 2);
		Host.settle(800);
		HotWordView hot = null;
		for (View v : ScreenTextsViews.all(act.getWindow().getDecorView()))
			if (v instanceof HotWordView)
				hot = (HotWordView) v;
		assertEquals(View.VISIBLE, hot.getVisibility());
		String words = String.join("|", ScreenTexts.of(hot));
		assertTrue(words, words.contains("恐龙") && words.contains("小猪佩奇"));
		assertEquals(0, act.resultAdapter.getCount());
	}

	@Test
	public void aWordWithNoMatchSaysSo() throws Exception {
		SearchAct act = open("没有这个词", false);
		assertEquals(0, names(act).size());
		String texts = String.join("|", ScreenTexts.of(act.getWindow().getDecorView()));
		assertTrue(texts, texts.contains("没有找到与“没有这个词”相关的内容"));
	}

	@Test
	public void tappingABookResultOpensItsDetailPage() throws Exception {
		SearchAct act = open("小熊过生日", false);
		View row = act.resultAdapter.getView(0, null, act.listView);
		View tap = null;
		for (View v : ScreenTextsViews.all(row))
			if (v.getClass() == View.class && v.hasOnClickListeners()) // the cover area
				tap = v;
		tap.performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(com.dorvetra.dorvetra.activity.DorveTraDetailActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.toUri(0), next.toUri(0).contains("b1001"));
	}
}
