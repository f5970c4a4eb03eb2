package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorvetra.audio.activity.AudioScreens;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A tell-story series from the server (v2/tellStorySeries.do): books open or are bought, stories play; priced ones stay locked. */
@RunWith(RobolectricTestRunner.class)
public class TellStorySeriesActivityTest {
	private static final String EXTRA = "com.dorvetra.park.activity.TellStorySeriesActivity.";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private TellStorySeriesActivity open(String id) throws Exception {
		Intent intent = new Intent().putExtra(EXTRA + "INTENT_SERIESID", id).putExtra(EXTRA + "INTENT_SERIESNAME", "妈妈讲故事");
		TellStorySeriesActivity act = Robolectric.buildActivity(TellStorySeriesActivity.class, intent).setup().get();
		for (int i = 0; i < 600 && act.seriesList.getAdapter() == null && ShadowToast.getLatestToast() == null; i++)
			Host.settle(100);
		return act;
	}

	private static List<String> rows(TellStorySeriesActivity act) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = act.seriesList.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add(String.join("|", texts((ViewGroup) a.getView(i, null, act.seriesList))));
		return out;
	}

	/** The texts of a row (not attached, so not "shown"). */
	private static List<String> texts(ViewGroup row) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++)
			if (row.getChildAt(i) instanceof TextView)
				out.add(((TextView) row.getChildAt(i)).getText().toString());
		return out;
	}

	/** Clicks the row's button with the given label. */
	private static void click(TellStorySeriesActivity act, int row, String label) {
		ViewGroup v = (ViewGroup) act.seriesList.getAdapter().getView(row, null, act.seriesList);
		for (int i = 0; i < v.getChildCount(); i++)
			if (v.getChildAt(i) instanceof TextView && label.equals(((TextView) v.getChildAt(i)).getText().toString())) {
				v.getChildAt(i).performClick();
				return;
			}
		throw new AssertionError("no " + label + " in row " + row);
	}

	@Test
	public void seriesListsBooksAndStoriesAndAFreeStoryOpensItsDetail() throws Exception {
		TellStorySeriesActivity act = open("ts01");
		List<String> rows = rows(act);
		assertEquals(rows.toString(), 4, rows.size());
		assertTrue(rows.toString(), rows.get(2).startsWith("小熊过生日（妈妈讲）|收听"));
		assertTrue(rows.toString(), rows.get(3).startsWith("三只小猪（妈妈讲）|200星币|收听"));
		assertTrue(rows.get(0).endsWith("|阅读|购买"));

		click(act, 0, "阅读");
		Intent read = shadowOf(act).getNextStartedActivity();
		assertEquals(OpenBookAct.class.getName(), read.getComponent().getClassName());
		assertEquals("b1001", read.getStringExtra("com.dorvetra.park.BOOK_ID"));
		assertFalse(read.getBooleanExtra("com.dorvetra.park.TO_STORE", true));

		click(act, 2, "收听");
		Intent detail = null;
		for (int i = 0; i < 300 && detail == null; i++) {
			Host.settle(50);
			detail = shadowOf(act).getNextStartedActivity();
		}
		assertEquals(TellStoryDetailActivity.class.getName(), detail.getComponent().getClassName());
		TellStoryDetailActivity story = Robolectric.buildActivity(TellStoryDetailActivity.class, detail).setup().get();
		List<String> texts = AudioScreens.texts(story);
		assertTrue(texts.toString(), texts.contains("小熊过生日（妈妈讲）"));
	}

	@Test
	public void pricedStoryStaysLockedForAnUnpaidUser() throws Exception {
		TellStorySeriesActivity act = open("ts01");
		assertTrue(Host.signIn("xingbao", "123456"));
		click(act, 3, "收听");
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("『三只小猪（妈妈讲）』 200星币", shadowOf(ask).getMessage().toString());
		ShadowToast.reset();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++)
			Host.settle(50);
		assertEquals("星币余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(server.store().user(10001).owned.contains("s8002"));
		assertEquals(null, com.dorvetra.util.AppServices.get(act).getDownloadManager().getTask("s8002"));
		assertTrue(rows(act).get(3).endsWith("200星币|收听"));
	}

	/** 收听 on a priced story, 确认购买 in the dialog (PurchaseHelper): the toast it ends with. */
	private static String buy(TellStorySeriesActivity act, int row, String asked) throws Exception {
		click(act, row, "收听");
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(asked, shadowOf(ask).getMessage().toString());
		ShadowToast.reset();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++)
			Host.settle(50);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aStoryIsBoughtWithCoinsUntilTheBalanceIsShort() throws Exception {
		TellStorySeriesActivity act = open("ts02");
		assertTrue(Host.signIn("xingbao", "123456")); // 120 coins
		assertEquals("购买成功", buy(act, 3, "『小星星（爸爸讲）』 50星币"));
		assertTrue(server.store().user(10001).owned.contains("s8103"));
		com.dorvetra.park.api.ApiClient.getInstance().loadMemberInfo();
		assertEquals(70, com.dorvetra.util.AppManager.accountInfo.balance);

		assertEquals("星币余额不足", buy(act, 2, "『八大行星（爸爸讲）』 300星币"));
		assertFalse(server.store().user(10001).owned.contains("s8102"));
		com.dorvetra.park.api.ApiClient.getInstance().loadMemberInfo();
		assertEquals(70, com.dorvetra.util.AppManager.accountInfo.balance);
	}

	@Test
	public void unknownOrMissingSeriesIsReported() throws Exception {
		TellStorySeriesActivity act = open("ts99");
		assertEquals("系列不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(null, act.seriesList.getAdapter());

		TellStorySeriesActivity none = Robolectric.buildActivity(TellStorySeriesActivity.class).setup().get();
		assertTrue(none.isFinishing());
		assertEquals("抱歉，当前页面数据错误，请重新获取！", ShadowToast.getTextOfLatestToast());

		TellStoryDetailActivity story = Robolectric.buildActivity(TellStoryDetailActivity.class).setup().get();
		List<String> shown = AudioScreens.texts(story);
		assertTrue(shown.toString(), shown.contains("抱歉，当前页面数据错误，请重新获取！") && !shown.contains("播放故事"));
	}
}
