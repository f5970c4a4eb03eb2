package com.dorvetra.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.group.post.GroupCatalog;
import com.dorvetra.group.post.PostItem;
import com.dorvetra.group.post.Topic;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group home (joined and suggested groups), the catalogue, and the user's own topics and replies. */
@RunWith(RobolectricTestRunner.class)
public class GroupHomeTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		GroupSteps.startAs("xingbao", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The parents' groups (g5001–g5003) among the rows of the home list, "name+" joined and "name-" suggested. */
	private static String rows(GroupMainAct act) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < act.groupAdapter.getCount(); i++)
			if (act.groupAdapter.getItem(i) instanceof GroupBean
					&& ((GroupBean) act.groupAdapter.getItem(i)).getId().startsWith("g500")) {
				GroupBean g = (GroupBean) act.groupAdapter.getItem(i);
				sb.append(sb.length() > 0 ? "," : "").append(g.getName()).append(g.joined ? "+" : "-");
			}
		return sb.toString();
	}

	@Test
	public void homeShowsJoinedAndSuggestedGroupsAndJoinsOne() throws Exception {
		GroupMainAct act = GroupSteps.open(GroupMainAct.class, GroupSteps.intent(GroupMainAct.class));
		assertEquals("星宝妈妈圈+,绘本阅读会+,手工小课堂-", rows(act));
		assertEquals(2, act.bannerList.size());
		GroupBean suggested = null;
		for (int i = 0; i < act.groupAdapter.getCount(); i++)
			if (act.groupAdapter.getItem(i) instanceof GroupBean
					&& "g5003".equals(((GroupBean) act.groupAdapter.getItem(i)).getId()))
				suggested = (GroupBean) act.groupAdapter.getItem(i);
		act.onJoinClick(suggested);
		Host.settle(1500);
		assertTrue(ExemptionRegistry.contains("g5003"));
		assertEquals("星宝妈妈圈+,绘本阅读会+,手工小课堂+", rows(act));
	}

	@Test
	public void catalogueShowsEachCatalogsGroupsAndQuitsOne() throws Exception {
		GroupListActivity act = GroupSteps.open(GroupListActivity.class, GroupSteps.intent(GroupListActivity.class));
		assertEquals("育儿", ((GroupCatalog) act.catalogs.get(0)).name);
		assertEquals("星宝妈妈圈", ((GroupBean) act.groupAdapter.getItem(0)).getName());
		assertEquals("手工小课堂", ((GroupBean) act.groupAdapter.getItem(1)).getName());
		// the reading catalogue
		int reads = 0;
		while (!"阅读".equals(((GroupCatalog) act.catalogs.get(reads)).name))
			reads++;
		android.widget.ListView catalogList = (android.widget.ListView) act.findViewById(R.id.group_list_lv_catalog);
		catalogList.performItemClick(null, reads, reads);
		assertEquals(1, act.groupAdapter.getCount());
		GroupBean reading = (GroupBean) act.groupAdapter.getItem(0);
		assertEquals("绘本阅读会", reading.getName());
		assertEquals("g5002", reading.getId());
		// a tap opens the group
		((android.widget.ListView) act.findViewById(R.id.group_list_lv_group)).performItemClick(null, 0, 0);
		Intent open = GroupSteps.next(act);
		assertEquals("g5002", open.getStringExtra(GroupDetailActivity.INTENT_GROUPID));
		// quit, then the home list suggests it
		assertTrue(reading.joined);
		act.onGroupJoinClick(reading);
		Host.settle(1000);
		assertTrue(!reading.joined);
		GroupMainAct home = GroupSteps.open(GroupMainAct.class, GroupSteps.intent(GroupMainAct.class));
		assertEquals("星宝妈妈圈+,绘本阅读会-,手工小课堂-", rows(home));
	}

	@Test
	public void myTopicsHubCountsAndListsWhatIsMine() throws Exception {
		org.robolectric.android.controller.ActivityController<GroupMyTopicMainActivity> controller = org.robolectric.Robolectric
				.buildActivity(GroupMyTopicMainActivity.class, GroupSteps.intent(GroupMyTopicMainActivity.class)).setup();
		GroupMyTopicMainActivity hub = controller.get();
		Host.settle(1000);
		int collects = Integer.parseInt(hub.collectInfo.getText().toString());
		GroupSteps.click(hub, R.id.group_minetopic_mypublish);
		GroupMineTopicActivity published = GroupSteps.open(GroupMineTopicActivity.class, GroupSteps.next(hub));
		assertEquals(hub.publishInfo.getText().toString(), String.valueOf(published.items.size()));
		String titles = "";
		for (Object o : published.items)
			titles += ((Topic) o).getNickname() + ";";
		assertTrue(titles, titles.contains("推荐几本睡前绘本;") && titles.contains("本周共读：好饿的毛毛虫;"));

		// collect a topic: the hub counts it when it shows again, the collect list holds it
		GroupTopicDetail topic = GroupTopicDetailTest.open("c5101");
		topic.collectView.performClick();
		Host.settle(800);
		controller.pause().resume();
		Host.settle(1000);
		assertEquals(String.valueOf(collects + 1), hub.collectInfo.getText().toString());
		GroupSteps.click(hub, R.id.group_minetopic_collect);
		GroupMineTopicActivity collected = GroupSteps.open(GroupMineTopicActivity.class, GroupSteps.next(hub));
		assertEquals("孩子不爱吃饭怎么办", ((Topic) collected.items.get(0)).getNickname());

		GroupSteps.click(hub, R.id.group_minetopic_minepost);
		GroupMinePostActivity written = GroupSteps.open(GroupMinePostActivity.class, GroupSteps.next(hub));
		assertEquals(hub.minePostInfo.getText().toString(), String.valueOf(written.items.size()));
		PostItem mine = null;
		for (Object o : written.items)
			if ("c5101".equals(((PostItem) o).topicId))
				mine = (PostItem) o;
		assertEquals("试试一起做饭，孩子会更愿意吃", mine.plainText);
		assertEquals("孩子不爱吃饭怎么办", mine.parent.plainText);
	}
}
