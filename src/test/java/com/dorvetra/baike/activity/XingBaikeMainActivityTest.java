package com.dorvetra.baike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvetra.baike.speech.BaikeItemLayout;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The encyclopedia home (HomeActivity's 小熊百科 entry, no extras): the ranked entries, a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class XingBaikeMainActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		BaikeSteps.startAs(null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theRankedEntriesAreListedAndARowOpensItsDetail() throws Exception {
		XingBaikeMainActivity act = BaikeSteps.open(XingBaikeMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XingBaikeMainActivity.class));
		assertEquals(0, act.titleBar.getSelectedIndex());
		// the six encyclopedia entries of the data set, as rows of the first tab
		int rows = 0;
		BaikeItemLayout fever = null;
		FrameLayout parent = new FrameLayout(act);
		for (int i = 0; i < act.getFirstAdapter().getCount(); i++) {
			View row = act.getFirstAdapter().getView(i, null, parent);
			if (row instanceof BaikeItemLayout) {
				rows++;
				if (i == 0)
					fever = (BaikeItemLayout) row;
			}
		}
		assertEquals(6, rows);
		assertNotNull(fever);
		fever.performClick();
		Intent next = BaikeSteps.next(act);
		assertEquals(BaikeDetailActivity.class.getName(), next.getComponent().getClassName());
		// the hot list first: 宝宝发烧怎么办, the entry with the most likes (status)
		assertEquals("k6003", next.getStringExtra(BaikeDetailActivity.INTENT_BAIKEID));
		assertTrue(server.requests().toString().contains("store/rank.do"));
	}
}
