package com.dorvetra.park.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorvetra.group.post.GroupBean;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.activity.StartAct;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's group tab: the joined groups, then the suggested ones. */
@RunWith(RobolectricTestRunner.class)
public class HomeGroupFragmentTest {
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
		server.stop();
	}

	@Test
	public void theGroupTabListsJoinedThenSuggestedGroups() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Host.settle(500);
		home.onIndexChanged(3);
		Host.settle(1500);
		HomeGroupFragment tab = (HomeGroupFragment) home.getSupportFragmentManager().findFragmentById(R.id.homecontentview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < tab.groupAdapter.getCount(); i++)
			if (tab.groupAdapter.getItem(i) instanceof GroupBean) {
				GroupBean g = (GroupBean) tab.groupAdapter.getItem(i);
				if (g.getId().startsWith("g500"))
					rows.append(g.getName()).append(g.joined ? "+" : "-").append(',');
			}
		assertEquals("星宝妈妈圈+,绘本阅读会+,手工小课堂-,", rows.toString());
	}
}
