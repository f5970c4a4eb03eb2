package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrolor.orf.OrfInfo;
import cn.talrolor.orf.OrfReader;

import com.dorvetra.dorvetra.activity.DorveTraDetailActivity;
import com.dorvetra.dorvetra.model.LocalBook;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.reader.BookReaderView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Books downloaded from the replacement server (its .orf files) and read the way the app reaches
 * them: OpenBookAct from the store page, the shelf or the classroom, the front cover (FCViewAct),
 * the pages (ReadingAct), the page picker, the audio list, sleep mode and the back cover; and what
 * OpenBookAct says when it cannot open one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReadingTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		for (int i = 0; i < 600 && shadowOf(start).getNextStartedActivity() == null; i++)
			Host.settle(50);
		assertTrue(Host.signIn("xingbao", "123456"));
	}

	@After
	public void tearDown() {
		// what the app does on leaving (HomeActivity): the next test starts a new app state
		AppManager.getInstance().release();
		server.stop();
	}

	/**
	 * The book's store page once it shows the book's name, its "立即下载" tapped, settled until the
	 * download is recorded as completed.
	 */
	static DorveTraDetailActivity download(String id, String name) throws Exception {
		Intent in = new Intent().putExtra(DorveTraDetailActivity.EXTRA_BOOKID, id);
		DorveTraDetailActivity detail = Robolectric.buildActivity(DorveTraDetailActivity.class, in).setup().get();
		View decor = detail.getWindow().getDecorView();
		for (int i = 0; i < 600 && findText(decor, name) == null; i++)
			Host.settle(50);
		findText(decor, "立即下载").performClick();
		for (int i = 0; i < 200 && !downloaded(id); i++)
			Host.settle(50);
		assertTrue("not downloaded: " + id, downloaded(id));
		return detail;
	}

	static boolean downloaded(String id) {
		LocalBook b = AppManager.getInstance().getTracker().findBook(id);
		return b != null && b.isCompleted();
	}

	/** The shelf's intent (BookItemView): the book by id, not to the store. */
	static Intent shelf(String id) {
		return new Intent().putExtra(OpenBookAct.EXTRA_BOOK_ID, id).putExtra(OpenBookAct.EXTRA_TO_STORE, false);
	}

	/** Runs OpenBookAct until it starts a screen (returned) or shows a message (null). */
	static Intent open(Intent intent, OpenBookAct[] out) throws Exception {
		OpenBookAct act = Robolectric.buildActivity(OpenBookAct.class, intent).setup().get();
		if (out != null)
			out[0] = act;
		Intent next = null;
		for (int i = 0; i < 600 && next == null && !act.isFinishing() && message(act).startsWith("正在"); i++) {
			Host.settle(50);
			next = shadowOf(act).getNextStartedActivity();
		}
		return next != null ? next : shadowOf(act).getNextStartedActivity();
	}

	/** The text of OpenBookAct's message. */
	static String message(OpenBookAct act) {
		return labels(act.getWindow().getDecorView()).get(1);
	}

	static java.util.List<String> labels(View v) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		if (v instanceof com.dorvetra.ui.StyledLabelView)
			out.add(String.valueOf(((com.dorvetra.ui.StyledLabelView) v).text));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(labels(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The shelf opens the book: its front cover. */
	static FCViewAct cover(String id) throws Exception {
		Intent fc = open(shelf(id), null);
		assertEquals(FCViewAct.class.getName(), fc.getComponent().getClassName());
		FCViewAct cover = Robolectric.buildActivity(FCViewAct.class, fc).setup().get();
		Host.settle(100);
		return cover;
	}

	/** From the cover, "start reading": the reader at the page the cover asks for. */
	static ReadingAct read(FCViewAct cover) throws Exception {
		cover.findViewById(R.id.fc_control_img_startRead).performClick();
		Intent rd = shadowOf(cover).getNextStartedActivity();
		assertEquals(ReadingAct.class.getName(), rd.getComponent().getClassName());
		ReadingAct reading = Robolectric.buildActivity(ReadingAct.class, rd).setup().get();
		Host.settle(300);
		return reading;
	}

	static BookReaderView reader(Activity a) {
		return find(a.getWindow().getDecorView(), BookReaderView.class);
	}

	/** The texts the current page shows. */
	static String page(BookReaderView rv) {
		return texts(rv.getCurrentPageView());
	}

	static void turn(BookReaderView rv, boolean forward) throws Exception {
		if (forward)
			rv.nextPage();
		else
			rv.prevPage();
		for (int i = 0; i < 60 && rv.isTurning(); i++)
			Host.settle(50);
		Host.settle(100);
	}

	/** The colour of the book's picture (the server's are one colour each). */
	static int picture(int id) {
		return AppManager.getInstance().getDataStore().getBitmap(id).getPixel(0, 0);
	}

	/** The colour the current page draws at its top left. */
	static int drawn(BookReaderView rv) {
		return rv.getCurrentPageView().capture(true, 0, 0, 1, 1).getPixel(4, 4);
	}

	static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), c);
				if (f != null)
					return f;
			}
		return null;
	}

	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void storePageDownloadsTheBookThatThenReadsToItsBackCover() throws Exception {
		DorveTraDetailActivity detail = download("b1001", "小熊过生日");
		File file = new File(Constants.ORF_DIR, "b1001.orf");
		OrfInfo info = OrfReader.loadOrfInfo(file.getPath(), OrfReader.LANG_SIMPLIFIED_CHINESE, null);
		assertEquals("小熊过生日", info.getName());
		assertEquals("王小明", info.getAuthor());

		findText(detail.getWindow().getDecorView(), "打开").performClick();
		Intent fc = open(shadowOf(detail).getNextStartedActivity(), null);
		assertEquals(FCViewAct.class.getName(), fc.getComponent().getClassName());
		// the read log went to the server, nothing is kept
		assertTrue(readLogSent("b1001"));
		assertFalse(new File(Constants.READ_LOG_FILE).exists());

		FCViewAct cover = Robolectric.buildActivity(FCViewAct.class, fc).setup().get();
		assertTrue(texts(cover.getReaderView()).contains("小熊过生日"));
		assertEquals("普通模式", ((TextView) cover.findViewById(R.id.fc_control_tv_readMode)).getText().toString());
		assertEquals("中文", ((TextView) cover.findViewById(R.id.fc_control_tv_language)).getText().toString());
		cover.findViewById(R.id.fc_control_img_language).performClick();
		assertEquals("本书只有一种语言", ShadowToast.getTextOfLatestToast());
		// the control row fits the window: 游戏 opens its list, 关于 the book's page
		assertTrue(Host.inWindow(cover.findViewById(R.id.fc_control_img_game)) && Host.inWindow(cover.findViewById(R.id.fc_control_img_about)));
		cover.findViewById(R.id.fc_control_img_game).performClick();
		assertEquals(View.VISIBLE, cover.findViewById(R.id.fc_control_lv_game).getVisibility());
		((ListView) cover.findViewById(R.id.fc_control_lv_game)).performItemClick(null, 0, 0);
		assertEquals("本书没有这个游戏", ShadowToast.getTextOfLatestToast());
		cover.findViewById(R.id.fc_control_img_about).performClick();
		assertEquals("小熊过生日", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		ReadingAct reading = read(cover);
		BookReaderView rv = reader(reading);
		assertEquals(0, rv.getCurrentPage());
		assertTrue(page(rv).contains("今天是小熊的生日"));
		assertEquals(picture(101), drawn(rv));
		// read aloud (on by default): the page's clip starts once the page has shown, and ends
		assertFalse(rv.getCurrentPageView().isBusy());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
		assertTrue(rv.getCurrentPageView().isBusy());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
		assertFalse(rv.getCurrentPageView().isBusy());
		assertEquals(0, rv.getCurrentPage());
		turn(rv, true);
		assertEquals(1, rv.getCurrentPage());
		assertEquals(picture(102), drawn(rv));
		assertTrue(page(rv).contains("小兔和小鹿都来给小熊唱生日歌"));
		turn(rv, false);
		assertTrue(page(rv).contains("今天是小熊的生日"));
		turn(rv, true);
		turn(rv, true);
		assertTrue(page(rv).contains("大家永远是好朋友"));

		// past the last page: the back cover
		turn(rv, true);
		Intent bc = shadowOf(reading).getNextStartedActivity();
		assertEquals(BCViewAct.class.getName(), bc.getComponent().getClassName());
		assertTrue(reading.isFinishing());
		BCViewAct back = Robolectric.buildActivity(BCViewAct.class, bc).setup().get();
		assertTrue(texts(back.readerView).contains("完"));
		back.findViewById(R.id.bcback_img_back).performClick();
		assertTrue(back.isFinishing());
		assertTrue(cover.isFinishing());
		assertNull(FCViewAct.getInstance());
	}

	/** A book whose back cover has no page: the back cover opens without it, and its back leaves. */
	@Test
	public void aBackCoverWithoutItsPageOpensAndLeaves() throws Exception {
		download("b1001", "小熊过生日");
		FCViewAct cover = cover("b1001");
		AppManager.getInstance().getDataStore().setPagePosition(cn.talrolor.book.PagePosition.END);
		AppManager.getInstance().getDataStore().setPageIndex(1);
		BCViewAct back = Robolectric.buildActivity(BCViewAct.class).setup().get();
		assertNull(back.readerView);
		back.findViewById(R.id.bcback_img_back).performClick();
		assertTrue(back.isFinishing());
		assertTrue(cover.isFinishing());
	}

	@Test
	public void audioListOfABookPlayedAsClipsJumpsToThePickedPage() throws Exception {
		download("b1006", "三只小猪");
		ReadingAct reading = read(cover("b1006"));
		BookReaderView rv = reader(reading);
		ListView list = (ListView) reading.findViewById(R.id.audio_listview);
		assertEquals(3, list.getAdapter().getCount());
		TextView title = (TextView) reading.findViewById(R.id.audio_tv_title);
		assertEquals("三只小猪 1", title.getText().toString());
		list.performItemClick(null, 2, 2);
		for (int i = 0; i < 40 && !page(rv).contains("砖房子"); i++)
			Host.settle(50);
		assertEquals(2, rv.getCurrentPage());
		assertTrue(page(rv).contains("砖房子结结实实"));
		assertEquals("三只小猪 3", title.getText().toString());
	}

	@Test
	public void settingsTurnPagesAutomaticallyAndStopReadingAloud() throws Exception {
		download("b1001", "小熊过生日");
		ReadingAct reading = read(cover("b1001"));
		BookReaderView rv = reader(reading);
		// auto-turn: the page is read aloud, then the next one shows
		reading.findViewById(R.id.mainset_img_flip).performClick();
		assertEquals("自动翻页", ShadowToast.getTextOfLatestToast());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
		assertTrue(rv.getCurrentPageView().isBusy());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
		for (int i = 0; i < 60 && rv.isTurning(); i++)
			Host.settle(50);
		assertEquals(1, rv.getCurrentPage());

		// read-aloud off: the next page shows without its clip
		reading.findViewById(R.id.mainset_img_sound).performClick();
		assertEquals("已关闭朗读", ShadowToast.getTextOfLatestToast());
		turn(rv, false);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
		assertEquals(0, rv.getCurrentPage());
		assertFalse(rv.getCurrentPageView().isBusy());
	}

	@Test
	public void coverFlowReturnsThePickedPageAndBackLeavesThePage() throws Exception {
		download("b1001", "小熊过生日");
		ReadingAct reading = read(cover("b1001"));
		BookReaderView rv = reader(reading);
		reading.findViewById(R.id.reading_set_img_coverflow).performClick();
		Intent flow = shadowOf(reading).getNextStartedActivityForResult().intent;
		assertEquals(CoverFlowAct.class.getName(), flow.getComponent().getClassName());
		CoverFlowAct picker = Robolectric.buildActivity(CoverFlowAct.class, flow).setup().get();
		android.widget.Gallery gallery = (android.widget.Gallery) picker.findViewById(R.id.gallery_flow);
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(0, gallery.getSelectedItemPosition());
		gallery.performItemClick(null, 2, 2);
		assertTrue(picker.isFinishing());
		assertEquals(2, shadowOf(picker).getResultCode());
		shadowOf(reading).receiveResult(flow, 2, null);
		for (int i = 0; i < 40 && rv.getCurrentPage() != 2; i++)
			Host.settle(50);
		Host.settle(100);
		assertTrue(page(rv).contains("大家永远是好朋友"));

		CoverFlowAct again = Robolectric.buildActivity(CoverFlowAct.class, flow).setup().get();
		again.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(CoverFlowAct.RESULT_NONE, shadowOf(again).getResultCode());
		shadowOf(reading).receiveResult(flow, CoverFlowAct.RESULT_NONE, null);
		Host.settle(100);
		assertEquals(2, rv.getCurrentPage());
	}

	@Test
	public void sleepModePlaysTheChapterSectionAfterSectionThenStops() throws Exception {
		download("b1001", "小熊过生日");
		FCViewAct cover = cover("b1001");
		((ListView) cover.findViewById(R.id.fc_control_lv_readMode)).performItemClick(null, 2, 2);
		Intent si = shadowOf(cover).getNextStartedActivity();
		assertEquals(SleepAct.class.getName(), si.getComponent().getClassName());
		SleepAct sleep = Robolectric.buildActivity(SleepAct.class, si).setup().get();
		com.dorvetra.reader.BookSettings book = AppManager.getInstance().getDataStore();
		android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(sleep, "player");
		for (int section = 1; section <= 3; section++) {
			cn.reader.core.media.AudioFile playing = org.robolectric.util.ReflectionHelpers.getField(sleep, "currentFile");
			// the page's read-aloud clip (resource 200 + n in the server's file)
			assertEquals(book.getAudioFile(200 + section).getStartOffset(), playing.getStartOffset());
			assertTrue(player.isPlaying());
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
		}
		assertFalse(player.isPlaying());
		sleep.findViewById(R.id.sleep_rl).performClick();
		assertTrue(sleep.isFinishing());
		assertEquals("普通模式", ((TextView) cover.findViewById(R.id.fc_control_tv_readMode)).getText().toString());
	}

	@Test
	public void openingWithoutTheBookOrWithABadFileSaysWhy() throws Exception {
		OpenBookAct[] act = new OpenBookAct[1];
		assertNull(open(new Intent(), act));
		assertEquals("没有提供星宝书ID", message(act[0]));
		assertNull(open(shelf("b1004"), act));
		assertEquals("您还没有这本书", message(act[0]));
		Intent store = open(shelf("b1004").putExtra(OpenBookAct.EXTRA_TO_STORE, true), act);
		assertEquals(DorveTraDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("b1004", store.getStringExtra(DorveTraDetailActivity.EXTRA_BOOKID));

		download("b1004", "太阳和月亮");
		File file = new File(Constants.ORF_DIR, "b1004.orf");
		byte[] good = java.nio.file.Files.readAllBytes(file.toPath());
		String[][] cases = { { "20", "不支持的图书版本，请更新客户端" }, { "09", "图书版本过低，请重新下载" }, { "", "图书解析失败" } };
		for (String[] c : cases) {
			byte[] bad = c[0].isEmpty() ? java.util.Arrays.copyOf(good, 40) : good.clone();
			if (!c[0].isEmpty())
				bad[4] = (byte) Integer.parseInt(c[0], 16); // the version byte
			java.nio.file.Files.write(file.toPath(), bad);
			assertNull(open(shelf("b1004"), act));
			assertEquals(c[1], message(act[0]));
		}
		java.nio.file.Files.write(file.toPath(), good);
		assertEquals(FCViewAct.class.getName(), open(shelf("b1004"), null).getComponent().getClassName());
	}

	@Test
	public void readLogIsKeptWhileTheServerIsUnreachableAndSentWithTheNextBook() throws Exception {
		download("b1004", "太阳和月亮");
		File log = new File(Constants.READ_LOG_FILE);
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		assertNotNull(open(shelf("b1004"), null));
		for (int i = 0; i < 300 && !log.exists(); i++)
			Host.settle(50);
		assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8").contains("\"orfId\":\"b1004\""));
		assertFalse(readLogSent("b1004"));

		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		assertNotNull(open(shelf("b1004"), null));
		for (int i = 0; i < 300 && log.exists(); i++)
			Host.settle(50);
		assertFalse(log.exists());
		java.util.List<com.dorvetra.stubserver.Store.Note> sent = server.store().notes("readlog");
		assertEquals(1, sent.size());
		org.json.JSONArray entries = new org.json.JSONArray(sent.get(0).fields.get("data"));
		assertEquals(2, entries.length());
	}

	@Test
	public void unpaidPagesOfABookBoughtInPartsStayLocked() throws Exception {
		download("b1001", "小熊过生日");
		com.dorvetra.park.data.DownloadStore tracker = AppManager.getInstance().getTracker();
		LocalBook book = tracker.findBook("b1001");
		book.setStatus2(8);
		book.setPayInfo(new com.dorvetra.model.PageFlags("101"));
		tracker.insert(book, false);
		ReadingAct reading = read(cover("b1001"));
		BookReaderView rv = reader(reading);
		assertTrue(page(rv).contains("今天是小熊的生日"));
		assertFalse(rv.getCurrentPageView().isLocked());
		turn(rv, true);
		assertTrue(rv.getCurrentPageView().isLocked());
		assertEquals("购买后才能阅读本页|", page(rv));
		turn(rv, true);
		assertTrue(page(rv).contains("大家永远是好朋友"));

		// no part paid at all: every page locked
		reading.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		book.setStatus2(8);
		tracker.insert(book, false);
		rv = reader(read(cover("b1001")));
		assertTrue(rv.getCurrentPageView().isLocked());
		assertEquals("购买后才能阅读本页|", page(rv));
	}

	@Test
	public void classroomCourseOpensByItsCourseIdAndWithoutOneSaysSo() throws Exception {
		// the classroom's intent (ECloudCourseDetailAct) without the course's book id
		Intent course = new Intent().putExtra(OpenBookAct.EXTRA_IS_COURSE, true);
		OpenBookAct[] act = new OpenBookAct[1];
		assertNull(open(course, act));
		assertEquals("没有提供课程图书信息", message(act[0]));

		com.dorvetra.dorvetra.model.Book lesson = new com.dorvetra.dorvetra.model.Book(0x80);
		lesson.setCode("e7101");
		AppManager.getInstance().onDownloadRequested("e7101", "认识颜色", lesson.buildDownloadUrl(), 2);
		File file = new File(Constants.ORF_DIR, "e7101.orf");
		for (int i = 0; i < 200 && !file.exists(); i++)
			Host.settle(50);
		Intent fc = open(course.putExtra(OpenBookAct.EXTRA_ECLOUDBOOKID, "e7101"), null);
		assertEquals(FCViewAct.class.getName(), fc.getComponent().getClassName());
		assertEquals("认识颜色", AppManager.getInstance().getDataStore().getLibrary().getBook().getName());
		for (int i = 0; i < 300 && !readLogSent("e7101"); i++)
			Host.settle(50);
		assertTrue(readLogSent("e7101"));
	}

	/** Whether a read log the server received names the book. */
	private boolean readLogSent(String id) {
		for (com.dorvetra.stubserver.Store.Note n : server.store().notes("readlog"))
			if (n.fields.get("data").contains("\"orfId\":\"" + id + "\""))
				return true;
		return false;
	}
}
