package com.dorvetra.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dorvetra.group.helper.ExemptionRegistry;
import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.GroupBean;
import com.dorvetra.group.post.Topic;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One group: header, tags, sorted topic pages, join, sign-in, the info screen and the ranking. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {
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

	private static GroupDetailActivity open(String groupId) throws InterruptedException {
		return GroupSteps.open(GroupDetailActivity.class,
				GroupSteps.intent(GroupDetailActivity.class, GroupDetailActivity.INTENT_GROUPID, groupId));
	}

	private static String titles(GroupDetailActivity act) {
		StringBuilder sb = new StringBuilder();
		for (Object o : act.getGroup().getTopics())
			sb.append(sb.length() > 0 ? "|" : "").append(((Topic) o).title);
		return sb.toString();
	}

	@Test
	public void showsTheGroupAndItsTopicsInEachSortAndTag() throws Exception {
		GroupDetailActivity act = open("g5001");
		assertEquals("星宝妈妈圈", act.nameText.getText().toString());
		assertEquals(3, act.getGroup().getTags().size());
		// overall: the pinned topic first, then by latest activity
		assertEquals("孩子不爱吃饭怎么办|宝宝晚上总醒怎么办|推荐几本睡前绘本", titles(act));
		GroupSteps.click(act, R.id.group_detail_tv_odnew);
		assertEquals("宝宝晚上总醒怎么办|推荐几本睡前绘本|孩子不爱吃饭怎么办", titles(act));
		GroupSteps.click(act, R.id.group_detail_tv_odquality);
		assertEquals("推荐几本睡前绘本", titles(act));
		// tag 2 (求助) in the overall sort
		GroupSteps.click(act, R.id.group_detail_tv_odall);
		assertTrue(act.loadTopicsByTag(2));
		Host.settle(800);
		assertEquals("孩子不爱吃饭怎么办|宝宝晚上总醒怎么办", titles(act));
		// the other group shows its own
		assertEquals("本周共读：好饿的毛毛虫", titles(open("g5002")));
	}

	@Test
	public void joiningAGroupMakesTheUserAMemberWhoCanSignInOnce() throws Exception {
		GroupDetailActivity act = open("g5003");
		assertFalse(act.getGroup().joined);
		GroupSteps.click(act, R.id.group_detail_tv_signin);
		assertEquals("加入圈子后才能签到哦！", ShadowToast.getTextOfLatestToast());

		GroupSteps.click(act, R.id.group_detail_img_join);
		assertTrue(act.getGroup().joined);
		assertTrue(ExemptionRegistry.contains("g5003"));
		// the server lists it among the joined groups
		ArrayList joined = (ArrayList) GroupApi.getInstance().getMyJoinedGroups().getData();
		boolean found = false;
		for (Object o : joined)
			found |= "g5003".equals(((GroupBean) o).getCode());
		assertTrue(found);

		GroupSteps.click(act, R.id.group_detail_tv_signin);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("签到成功"));
		GroupSteps.click(act, R.id.group_detail_tv_signin);
		assertEquals("今天已经签过了，记得明天再来哦！", ShadowToast.getTextOfLatestToast());
		// the server keeps the sign-in: the group opened again shows it
		assertEquals("已签到", open("g5003").signInTab.getText().toString());
		// g5003 takes topics from its managers only
		new TitleBarClickListener(act).onAction(1);
		Host.settle(300);
		assertEquals("您没有在本圈子发帖的权限！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoAndRankingOfTheGroup() throws Exception {
		GroupDetailActivity act = open("g5001");
		GroupSteps.click(act, R.id.group_detail_img_groupicon);
		Intent next = GroupSteps.next(act);
		assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());
		GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, next).setup().get();
		assertEquals("星宝妈妈圈", ((TextView) info.findViewById(R.id.group_info_tv_name)).getText().toString());
		assertEquals("育儿", ((TextView) info.findViewById(R.id.group_info_tv_catalog)).getText().toString());
		assertEquals("xingbao", ((TextView) info.findViewById(R.id.group_info_tv_user)).getText().toString());
		assertEquals("3", ((TextView) info.findViewById(R.id.group_info_tv_postnum)).getText().toString()); // 话题数

		GroupSteps.click(act, R.id.group_detail_tv_rank);
		next = GroupSteps.next(act);
		assertEquals(GroupRankActivity.class.getName(), next.getComponent().getClassName());
		GroupRankActivity rank = GroupSteps.open(GroupRankActivity.class, next);
		// the asking user first, then the members by experience: mama wrote more than xingbao
		assertEquals(3, rank.items.size());
		assertEquals("xingbao", ((com.dorvetra.group.post.RankEntry) rank.items.get(0)).getNickname());
		assertEquals("mama", ((com.dorvetra.group.post.RankEntry) rank.items.get(1)).getNickname());
		assertEquals(1, ((com.dorvetra.group.post.RankEntry) rank.items.get(1)).order);
		assertEquals(3, rank.adapter.getCount());
	}

	@Test
	public void aMissingGroupShowsTheServersReason() throws Exception {
		GroupDetailActivity act = open("g0000");
		assertEquals("圈子不存在", ((TextView) act.findViewById(R.id.group_detail_tv_getfailed)).getText().toString());
		assertNotNull(act.getGroup());
	}
}
