package com.dorvetra.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorvetra.group.post.Topic;
import com.dorvetra.group.view.TopicPopupView;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Publishing a topic from a group: the checks of the form, then the topic in the group and in my topics. */
@RunWith(RobolectricTestRunner.class)
public class GroupTopicPublishTest {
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

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static String publish(GroupTopicPublish act) throws InterruptedException {
		new TopicTitleListener(act).onAction(1);
		Host.settle(1000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aTopicWithAPictureAppearsFirstInTheGroupAndInMyTopics() throws Exception {
		ActivityController<GroupDetailActivity> controller = Robolectric.buildActivity(GroupDetailActivity.class,
				GroupSteps.intent(GroupDetailActivity.class, GroupDetailActivity.INTENT_GROUPID, "g5001")).setup();
		GroupDetailActivity detail = controller.get();
		Host.settle(1200);
		new TitleBarClickListener(detail).onAction(1);
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(64537, started.requestCode);
		GroupTopicPublish act = GroupSteps.open(GroupTopicPublish.class, started.intent);

		// the form's checks, in order
		assertEquals("标题不能为空", publish(act));
		type(act, R.id.leyuan_topic_publish_et_title, "周末去哪儿玩");
		assertEquals("内容不能为空", publish(act));
		type(act, R.id.leyuan_topic_publish_et_content, "想带孩子去公园，有推荐吗");
		assertEquals("请选择一个标签", publish(act));
		((ViewGroup) act.findViewById(R.id.leyuan_topic_publish_tagview)).getChildAt(2).performClick();
		assertEquals(3, act.publishLayout.selectedTagId);
		act.onItemSelected(TopicPopupView.ALBUM_ID);
		Intent album = shadowOf(act).getNextStartedActivityForResult().intent;
		shadowOf(act).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(GroupSteps.picture("topic.jpg"))));
		assertEquals(1, act.publishLayout.imagePaths.size());

		assertEquals("发布成功", publish(act));
		assertTrue(act.isFinishing());
		assertEquals(1, shadowOf(act).getResultCode());

		// the group reloads: after the pinned topic in the overall sort, first among the newest
		shadowOf(detail).receiveResult(started.intent, 1, null);
		controller.pause().resume();
		Host.settle(1200);
		Topic mine = (Topic) detail.getGroup().getTopics().get(1);
		assertEquals("周末去哪儿玩", mine.title);
		assertEquals(1, mine.getTags().length);
		GroupSteps.click(detail, R.id.group_detail_tv_odnew);
		assertEquals("周末去哪儿玩", ((Topic) detail.getGroup().getTopics().get(0)).title);

		GroupMineTopicActivity myTopics = GroupSteps.open(GroupMineTopicActivity.class, GroupSteps.intent(
				GroupMineTopicActivity.class, GroupMineTopicActivity.INTENT_CONTENT_TYPE_EXTRA,
				GroupMineTopicActivity.TYPE_MY_PUBLISH));
		assertEquals("周末去哪儿玩", ((Topic) myTopics.items.get(0)).getNickname());
		assertEquals(3, myTopics.items.size());
	}

	@Test
	public void everyPictureOfATopicIsSent() throws Exception {
		GroupTopicPublish act = GroupSteps.open(GroupTopicPublish.class, GroupSteps.intent(GroupTopicPublish.class,
				GroupTopicDetail.INTENT_GROUPID, "g5002", GroupTopicDetail.INTENT_TAG_VALUES,
				new java.util.ArrayList<String>(java.util.Arrays.asList("共读", "书单")), GroupTopicDetail.INTENT_TAG_KEYS,
				new java.util.ArrayList<Integer>(java.util.Arrays.asList(1, 2))));
		type(act, R.id.leyuan_topic_publish_et_title, "两张照片");
		type(act, R.id.leyuan_topic_publish_et_content, "公园里拍的");
		((ViewGroup) act.findViewById(R.id.leyuan_topic_publish_tagview)).getChildAt(1).performClick();
		act.publishLayout.addImage(GroupSteps.picture("one.jpg").getPath());
		act.publishLayout.addImage(GroupSteps.picture("two.jpg").getPath());
		assertEquals("发布成功", publish(act));
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
				GroupSteps.intent(GroupDetailActivity.class, GroupDetailActivity.INTENT_GROUPID, "g5002")).setup().get();
		Host.settle(1200);
		Topic mine = (Topic) detail.getGroup().getTopics().get(0);
		assertEquals("两张照片", mine.title);
		assertEquals(2, mine.getTags().length);
	}

	@Test
	public void theServerRefusesATopicFromSomeoneWhoLeftTheGroup() throws Exception {
		java.util.ArrayList<String> names = new java.util.ArrayList<String>(java.util.Arrays.asList("共读", "书单"));
		java.util.ArrayList<Integer> keys = new java.util.ArrayList<Integer>(java.util.Arrays.asList(1, 2));
		GroupTopicPublish act = GroupSteps.open(GroupTopicPublish.class, GroupSteps.intent(GroupTopicPublish.class,
				GroupTopicDetail.INTENT_GROUPID, "g5002", GroupTopicDetail.INTENT_TAG_VALUES, names,
				GroupTopicDetail.INTENT_TAG_KEYS, keys));
		// meanwhile the user quits the group (as the catalogue's quit button does)
		assertEquals(0, com.dorvetra.group.net.GroupApi.getInstance().joinGroup(false, "g5002", "绘本阅读会", null).getCode());
		type(act, R.id.leyuan_topic_publish_et_title, "书单分享");
		type(act, R.id.leyuan_topic_publish_et_content, "最近读的几本");
		((ViewGroup) act.findViewById(R.id.leyuan_topic_publish_tagview)).getChildAt(1).performClick();
		assertEquals("加入圈子后才能发帖哦~", publish(act));
		assertTrue(!act.isFinishing());
	}
}
