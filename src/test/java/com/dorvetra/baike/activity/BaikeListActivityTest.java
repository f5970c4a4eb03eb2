package com.dorvetra.baike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvetra.baike.model.BaikeItem;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older paged encyclopedia list (LeyuanAct's intent, no extras): catalogue / age / order filters, pages, a row opens its entry. */
@RunWith(RobolectricTestRunner.class)
public class BaikeListActivityTest {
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

	private static String ids(BaikeListActivity act) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < act.listAdapter.getDataCount(); i++)
			sb.append(sb.length() > 0 ? "," : "").append(((BaikeItem) act.listAdapter.getItem(i)).id);
		return sb.toString();
	}

	private int pages() {
		int n = 0;
		for (String r : server.requests())
			n += r.endsWith("/store/baikeList.do") ? 1 : 0;
		return n;
	}

	/** Opens the option type (7 catalogue, 6 age, 8 order) and taps the option at position. */
	private static void pick(BaikeListActivity act, int navigationId, int position) throws InterruptedException {
		act.findViewById(navigationId).performClick();
		GridView grid = (GridView) act.findViewById(R.id.baike_list_gv_navigation_options);
		grid.performItemClick(null, position, position);
		Host.settle(1200);
	}

	@Test
	public void filtersPagesAndOpensAnEntry() throws Exception {
		BaikeListActivity act = BaikeSteps.open(BaikeListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BaikeListActivity.class));
		// newest first, every entry on the first page
		assertEquals("k6102,k6101,k6003,k6002,k6001,k6004", ids(act));
		assertFalse(act.listAdapter.hasMore());

		pick(act, R.id.baike_list_navigation_catalog, 3); // 疾病护理
		assertEquals("疾病护理", BaikeSteps.text(act, R.id.baike_list_navigation_catalog));
		assertEquals("k6003", ids(act));
		pick(act, R.id.baike_list_navigation_catalog, 0);
		pick(act, R.id.baike_list_navigation_age, 1); // 孕期
		assertEquals("k6004", ids(act));
		pick(act, R.id.baike_list_navigation_age, 0);
		pick(act, R.id.baike_list_navigation_order, 1); // 最多浏览
		assertEquals("k6003,k6001,k6002,k6004,k6102,k6101", ids(act));

		// two a page: the list grows page by page (the scroll end asks for more) until the server has no more
		int before = pages();
		act.filter.pageSize = 2;
		act.reload(0);
		Host.settle(1000);
		for (int i = 0; i < 5 && act.listAdapter.hasMore(); i++) {
			act.onLoadMore();
			Host.settle(800);
		}
		assertEquals("k6003,k6001,k6002,k6004,k6102,k6101", ids(act));
		assertFalse(act.listAdapter.hasMore());
		assertEquals(3, pages() - before);

		ListView list = (ListView) act.findViewById(R.id.baike_list_lv_content);
		list.performItemClick(null, 1, 1);
		Intent next = BaikeSteps.next(act);
		assertEquals(BaikeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("k6001", next.getStringExtra(BaikeDetailActivity.INTENT_BAIKEID));
	}
}
