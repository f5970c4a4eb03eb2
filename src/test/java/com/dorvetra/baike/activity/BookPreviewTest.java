package com.dorvetra.baike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.dorvetra.activity.DorveTraDetailActivity;
import com.dorvetra.dorvetra.activity.StoreScreens;
import com.dorvetra.group.helper.XbResOutlinkReceiver;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.InsetDorveTraView;
import com.dorvetra.ui.ReadPromptPopup;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.util.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A book in an encyclopedia entry: the recommended book's card (InsetDorveTraView) with its page
 * previews, and the preview popup (ReadPromptPopup) a book linked in the text opens: to the store
 * page for a book not on the shelf, to the reader for a downloaded one, a retry notice for a book
 * the server does not have.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPreviewTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		BaikeSteps.startAs("xingbao", "123456");
	}

	@After
	public void tearDown() {
		ReadPromptPopup.dismissAll();
		server.stop();
	}

	/** A link to a book in the entry's text tapped (OutlinkSpan's broadcast: a book is code 1). */
	private static void link(String id) throws InterruptedException {
		AppManager.sendBroadcastSafe(new Intent(XbResOutlinkReceiver.ACTION_XBRES_OUTLINK)
				.putExtra("type", 1).putExtra("id", id));
		Host.settle(1000);
	}

	/** Taps the first link in the note's text, as a finger on its caption does. */
	private static void tapNoteLink(BaikeDetailActivity act) throws InterruptedException {
		TextView text = find(act.findViewById(R.id.baike_detail_ll_note), TextView.class);
		Spanned s = (Spanned) text.getText();
		s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(text);
		Host.settle(1000);
	}

	private static int pages(View strip) {
		return ((ViewGroup) ((HorizontalScrollView) strip).getChildAt(0)).getChildCount();
	}

	@Test
	public void theRecommendedBookCardShowsItsPagesAndOpensItsStorePage() throws Exception {
		BaikeDetailActivity act = BaikeSteps.detail("k6001");
		InsetDorveTraView card = (InsetDorveTraView) ((LinearLayout) act.findViewById(R.id.baike_detail_ll_recommend)).getChildAt(0);
		HorizontalScrollView strip = find(card, HorizontalScrollView.class);
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(3, pages(strip));
		card.findViewById(1).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(DorveTraDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("b1001", next.getStringExtra(DorveTraDetailActivity.EXTRA_BOOKID));
	}

	/** A book block without a caption (<xb type=1;id=…></xb>) gets a card with no resource behind it: a tap on its enter button does nothing. */
	@Test
	public void anUncaptionedBookBlockIgnoresATapOnItsCard() throws Exception {
		BaikeDetailActivity act = BaikeSteps.detail("k6002");
		com.dorvetra.group.post.ContentHolder note = new com.dorvetra.group.post.ContentHolder();
		note.parse("睡前读一读<xb type=1;id=b1004></xb>");
		LinearLayout box = new LinearLayout(act);
		note.render(box, act, 32f, -1, 742);
		find(box, InsetDorveTraView.class).findViewById(1).performClick();
		assertEquals(null, shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void aLinkedBookPreviewsItsPagesThenOpensItsStorePageOrTheReader() throws Exception {
		BaikeDetailActivity act = BaikeSteps.detail("k6002");
		tapNoteLink(act); // 太阳和月亮[星宝书]: b1004
		View overlay = act.findViewById(ReadPromptPopup.ROOT_VIEW_ID);
		StyledLabelView go = (StyledLabelView) act.findViewById(ReadPromptPopup.CONTINUE_BUTTON_ID);
		assertEquals("查看详情", go.text);
		assertEquals(3, pages(find(overlay, HorizontalScrollView.class)));
		// back closes the preview first
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(act.keyHelper.isShowing());
		link("b1001");
		go.performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DorveTraDetailActivity.class.getName(), store.getComponent().getClassName());
		assertFalse(act.keyHelper.isShowing());

		// on the shelf: read at once
		DorveTraDetailActivity detail = Robolectric.buildActivity(DorveTraDetailActivity.class, store).setup().get();
		Host.settle(800);
		StoreScreens.tap(detail, "立即下载");
		assertTrue(StoreScreens.awaitDownloaded("b1001"));
		link("b1001");
		assertEquals("立即阅读", go.text);
		go.performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OpenBookAct.class.getName(), open.getComponent().getClassName());
		assertEquals("b1001", open.getStringExtra(OpenBookAct.EXTRA_BOOK_ID));

		// a book the server does not have: the notice offers a retry
		link("b9999");
		View failed = act.findViewById(ReadPromptPopup.RETRY_PANEL_ID);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertTrue(text(failed).endsWith("点击重新加载"));
		assertEquals("查看详情", go.text);
	}

	private static String text(View v) {
		if (v instanceof android.widget.TextView)
			return ((android.widget.TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(text(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static <T> T find(View v, Class<T> c) {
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
}
