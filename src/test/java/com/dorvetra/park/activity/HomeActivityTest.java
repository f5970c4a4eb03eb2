package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetra.baike.activity.XingBaikeMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.dorvetra.dorvetra.activity.DorveTraDetailActivity;
import com.dorvetra.dorvetra.activity.StoreScreens;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.R;
import com.dorvetra.park.model.DisplayItem;
import com.dorvetra.park.ui.RecommendCardView;
import com.dorvetra.park.ui.BabyAgeBanner;
import com.dorvetra.park.ui.ExitConfirmLayout;
import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.MenuBarView;
import com.dorvetra.util.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screen StartAct opens: its four tabs with their content from the server, and the banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private HomeActivity home() throws Exception {
		Intent next = Host.checkIn();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		Host.settle(1500);
		return home;
	}

	/** Taps the bottom bar's tab as a finger does. */
	private static void tab(HomeActivity home, int index) throws Exception {
		MenuBarView bar = home.findViewById(R.id.homebottomui);
		float x = bar.getWidth() * (index + 0.5f) / 5, y = bar.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.settle(1500);
	}

	private static List<String> content(HomeActivity home) {
		return ScreenTexts.of(home.findViewById(R.id.homecontentview));
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The texts of every row of the today list (rows below the screen's end included). */
	private static List<String> todayRows(HomeActivity home) {
		ListView list = find(home.findViewById(R.id.homecontentview), PullToRefreshListView.class).getRefreshableView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.addAll(ScreenTexts.of(list.getAdapter().getView(i, null, list)));
		return out;
	}

	/** The name of the newest item of the kinds the today feed carries. */
	private String newestFeedItem() {
		Store.Item newest = null;
		for (Store.Item it : server.store().items()) {
			int cat = it.category();
			if (it.isSeries() || it.rec.get("time").isEmpty() || !(cat == 0x30 || cat == 0x40 || cat == 0x60 || cat == 0x70))
				continue;
			if (newest == null || Store.parseDate(it.rec.get("time")) > Store.parseDate(newest.rec.get("time")))
				newest = it;
		}
		return newest.name();
	}

	@Test
	public void todayTabShowsTheFeed() throws Exception {
		HomeActivity home = home();
		List<String> shown = todayRows(home);
		assertTrue(shown.toString(), shown.contains(newestFeedItem()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.hometitleui).getVisibility());
	}

	/** The row of the today book card whose book has that code (rows below the screen's end included), or -1. */
	private static int row(ListView list, String code) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof DisplayItem && ((DisplayItem) row).getType() == 48
					&& code.equals(((MediaItem) ((DisplayItem) row).getItems().get(0)).getCode()))
				return i;
		}
		return -1;
	}

	/** The button labelled so on a new card for the book with that code, or null. */
	private static View downloadButton(ListView list, String code, String label) {
		if (row(list, code) >= 0)
			for (View v : ScreenTextsViews.all(list.getAdapter().getView(row(list, code), null, list)))
				if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(label))
					return v;
		return null;
	}

	/** 立即下载 on a today book card: a priced book goes to its detail page, a free one (on the next days, loaded by scrolling to the end) is downloaded. */
	@Test
	public void todayBookCardsDownloadButton() throws Exception {
		HomeActivity home = home();
		assertTrue(Host.signIn("xingbao", "123456"));
		ListView list = find(home.findViewById(R.id.homecontentview), PullToRefreshListView.class).getRefreshableView();
		downloadButton(list, "b1005", "立即下载").performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(DorveTraDetailActivity.class.getName(),
				detail == null ? ShadowToast.getTextOfLatestToast() : detail.getComponent().getClassName());
		assertEquals("b1005", detail.getStringExtra(DorveTraDetailActivity.EXTRA_BOOKID));
		assertEquals(-1, AppManager.getInstance().getTracker().getState("b1005"));

		scrollToEnd(list);
		View tapped = downloadButton(list, "b1004", "立即下载");
		tapped.performClick();
		while (!(tapped instanceof RecommendCardView))
			tapped = (View) tapped.getParent();
		list.getAdapter().getView(row(list, "b1005"), tapped, list); // scrolled away: the list gives the card to another book
		assertTrue(StoreScreens.awaitDownloaded("b1004"));
		assertEquals("开始下载《太阳和月亮》", ShadowToast.getTextOfLatestToast());
		View open = null; // the card of a downloaded book opens it
		for (int i = 0; i < 300 && (open = downloadButton(list, "b1004", "立即打开")) == null; i++)
			Host.settle(100);
		open.performClick();
		Intent read = shadowOf(home).getNextStartedActivity();
		assertEquals(OpenBookAct.class.getName(), read == null ? ShadowToast.getTextOfLatestToast() : read.getComponent().getClassName());
	}

	/** Scrolls the today list to its end as a finger does, which asks for the older days. */
	private static void scrollToEnd(ListView list) throws Exception {
		list.setSelection(list.getAdapter().getCount() - 1);
		list.fling(5000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		Host.settle(1500);
	}

	/** Older days that failed to load (the network was down) are asked for again on the next scroll to the end. */
	@Test
	public void olderDaysFailedOnceLoadOnTheNextScroll() throws Exception {
		HomeActivity home = home();
		ListView list = find(home.findViewById(R.id.homecontentview), PullToRefreshListView.class).getRefreshableView();
		int firstPage = list.getAdapter().getCount();
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		scrollToEnd(list);
		assertEquals(home.getString(R.string.net_connect_error), ShadowToast.getTextOfLatestToast());
		assertEquals(firstPage, list.getAdapter().getCount());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		list.setSelection(0);
		scrollToEnd(list);
		assertTrue(list.getAdapter().getCount() > firstPage);
	}

	@Test
	public void todaysBookAndPictureBookCardsShowTheirNames() throws Exception {
		server.store().item("b1005").rec.attrs.put("name", "刺猬的新房子");
		Store.Item pictureBook = server.store().item("p4001");
		pictureBook.rec.attrs.put("name", "月光下的狐狸");
		pictureBook.rec.attrs.put("time", "2015-08-20"); // the newest day: on the feed's first page
		List<String> shown = todayRows(home());
		assertTrue(shown.toString(), shown.containsAll(List.of("刺猬的新房子", "月光下的狐狸")));
	}

	@Test
	public void eachTabShowsItsContent() throws Exception {
		HomeActivity home = home();
		tab(home, 2);
		List<String> shown = content(home);
		assertTrue(shown.toString(), shown.contains("小熊绘本") && shown.contains("小熊影院"));
		assertEquals(View.GONE, home.findViewById(R.id.hometitleui).getVisibility());
		home.findViewById(R.id.homecontentview).findViewById(6).performClick();
		assertEquals(XingBaikeMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		tab(home, 3);
		shown = content(home);
		assertTrue(shown.toString(), shown.toString().contains("星宝妈妈圈"));

		tab(home, 4);
		shown = content(home);
		assertTrue(shown.toString(), shown.contains("清除缓存") && shown.toString().contains("星宝乐园 v1.0"));
		home.findViewById(R.id.homecontentview).findViewById(3).performClick();
		assertEquals(VIPAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		tab(home, 0);
		assertTrue(todayRows(home).contains(newestFeedItem()));
	}

	@Test
	public void mineTabShowsTheSignedInAccount() throws Exception {
		HomeActivity home = home();
		assertTrue(Host.signIn("xingbao", "123456"));
		tab(home, 4);
		List<String> shown = content(home);
		assertTrue(shown.toString(), shown.contains("xingbao") && shown.contains("星币: 120"));
		// the login entry shows only to a guest
		assertEquals(View.GONE, home.findViewById(R.id.homecontentview).findViewById(2).getVisibility());
	}

	@Test
	public void theFirstCheckInOfADayGivesItsCoinsOnce() throws Exception {
		Host.checkIn(); // a guest's: no coins
		assertTrue(Host.signIn("xingbao", "123456")); // 120 coins
		HomeActivity home = home();
		List<String> shown = ScreenTexts.of(home.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("欢迎回来，您今天可以领取") && shown.contains("[icon] 10  星币"));
		tab(home, 4);
		assertTrue(content(home).toString(), content(home).contains("星币: 130"));

		HomeActivity again = home();
		assertFalse(ScreenTexts.of(again.getWindow().getDecorView()).contains("欢迎回来，您今天可以领取"));
		tab(again, 4);
		assertTrue(content(again).toString(), content(again).contains("星币: 130"));
	}

	@Test
	public void aQqAccountShowsSignedInAndReachesItsCompletion() throws Exception {
		HomeActivity home = home();
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		com.tencent.tauth.Tencent.setIdentity("QQOPENID0002", "小兔", "女", "http://q.example/2.png", "浙江", "杭州");
		try {
			Account.click(login, 7);
			assertTrue(Account.finished(login, 5000));
		} finally {
			com.tencent.tauth.Tencent.setIdentity(null, null, null, null, null, null);
		}
		tab(home, 4);
		List<String> shown = content(home);
		assertTrue(shown.toString(), shown.contains("小兔(QQ)") && !shown.contains("未登录"));
		home.findViewById(R.id.homecontentview).findViewById(1).performClick(); // the family row
		FamilyAct family = Robolectric.buildActivity(FamilyAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
		Account.click(family, 5); // 账号管理
		Intent next = shadowOf(family).getNextStartedActivity();
		assertEquals(AccountManagerAct.class.getName(), next.getComponent().getClassName());
		AccountManagerAct manager = Robolectric.buildActivity(AccountManagerAct.class, next).setup().get();
		assertEquals("完善信息", ((com.dorvetra.ui.StyledLabelView) org.robolectric.util.ReflectionHelpers.getField(manager, "passwordItem")).text);
	}

	@Test
	public void searchTabAndBannerOpenTheirScreens() throws Exception {
		HomeActivity home = home();
		tab(home, 1);
		assertEquals(SearchAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, home.findViewById(R.id.hometitleui).getVisibility());

		BabyAgeBanner banner = null;
		ViewGroup root = (ViewGroup) home.findViewById(R.id.homecontentview).getParent();
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i) instanceof BabyAgeBanner)
				banner = (BabyAgeBanner) root.getChildAt(i);
		View title = null, teach = null;
		for (int i = 0; i < banner.getChildCount(); i++) {
			View v = banner.getChildAt(i);
			if (v instanceof TextView && title == null)
				title = v;
			else if (v.getClass() == View.class && v.hasOnClickListeners())
				teach = v;
		}
		title.performClick();
		assertEquals(FamilyAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		teach.performClick();
		assertEquals(MutilIntelActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		HomeActivity home = home();
		ExitConfirmLayout exit = find(home.getWindow().getDecorView(), ExitConfirmLayout.class);
		assertEquals(View.GONE, exit.getVisibility());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.VISIBLE, exit.getVisibility());
		assertTrue(ScreenTexts.of(exit).contains("真的要跟星宝说再见吗？"));
		exit.findViewById(R.id.close_ui_cancle).performClick();
		assertEquals(View.GONE, exit.getVisibility());
		assertTrue(!home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// nothing plays: no 隐藏 (leave the player on); 确定 stops the player service and leaves
		assertEquals(View.GONE, exit.findViewById(R.id.close_ui_quite).getVisibility());
		exit.findViewById(R.id.close_ui_quiteandcloseaudio).performClick();
		assertEquals("com.dorvetra.musicservice.action.STOP", shadowOf(home).getNextStartedService().getAction());
		assertTrue(home.isFinishing());
	}
}
