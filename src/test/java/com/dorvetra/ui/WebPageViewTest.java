package com.dorvetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page's confirm panel: 确认 closes it and tells the page's listener, 取消 only closes it. */
@RunWith(RobolectricTestRunner.class)
public class WebPageViewTest {

	@Test
	public void confirmTellsTheListenerAndCancelDoesNot() {
		final List<Integer> clicks = new ArrayList<Integer>();
		WebPageListener listener = new WebPageListener() {
			public void onEvent(char step, String target) {}
			public void onUrlOpen(String url) {}
			public void onMenuClick(int id) { clicks.add(id); }
			public void onClose() {}
		};
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		WebPageView page = new WebPageView(act, listener, 0xff18b4ed, "页", "http://app2.shop.example/", null, null);
		page.showConfirm("购买");
		page.cancelButton.performClick();
		assertEquals(0, clicks.size());
		page.showConfirm("购买");
		page.confirmButton.performClick();
		assertEquals(1, clicks.size());
		assertEquals(0, (int) clicks.get(0));
		assertFalse(page.confirmButton.isShown());
	}
}
