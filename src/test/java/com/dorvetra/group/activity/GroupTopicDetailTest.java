package com.dorvetra.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetra.group.constants.MediaConstants;
import com.dorvetra.group.net.GroupApi;
import com.dorvetra.group.post.ContentHolder;
import com.dorvetra.group.view.TopicPopupView;
import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A topic: header, like and collect, the reply list in its three orders, replying, deleting, the reply limit. */
@RunWith(RobolectricTestRunner.class)
public class GroupTopicDetailTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		// mama, the other member, signs in on this device too: one of her three devices makes room
		server.store().removeDevice(server.store().user(10002), "333333333333");
		GroupSteps.startAs("xingbao", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static GroupTopicDetail open(String topicId) throws InterruptedException {
		return GroupSteps.open(GroupTopicDetail.class,
				GroupSteps.intent(GroupTopicDetail.class, GroupTopicDetail.INTENT_TOPICID, topicId));
	}

	private static String floors(GroupTopicDetail act) {
		StringBuilder sb = new StringBuilder();
		for (Object o : act.topicModel.replies)
			sb.append(sb.length() > 0 ? "," : "").append(((ContentHolder) o).floor);
		return sb.toString();
	}

	private static ContentHolder last(GroupTopicDetail act) {
		return (ContentHolder) act.topicModel.replies.get(act.topicModel.replies.size() - 1);
	}

	@Test
	public void showsTheTopicAndItsRepliesInEachOrder() throws Exception {
		GroupTopicDetail act = open("c5101");
		assertEquals("孩子不爱吃饭怎么办", act.topicNameView.getText().toString());
		assertEquals("来自圈子：星宝妈妈圈", act.groupView.getText().toString());
		assertEquals("2", act.postNumView.getText().toString());
		assertEquals("1,2,3", floors(act));
		assertEquals("三岁了，每顿饭都要追着喂[流泪]", ((ContentHolder) act.topicModel.replies.get(0)).plainText);
		GroupSteps.click(act, R.id.group_topic_detail_tv_odnew);
		assertEquals("3,2,1", floors(act));
		// author only: mama wrote floors 1 and 3
		GroupSteps.click(act, R.id.group_topic_detail_tv_odowner);
		assertEquals("1,3", floors(act));
	}

	@Test
	public void likeAndCollectAreKeptByTheServer() throws Exception {
		GroupTopicDetail act = open("c5101");
		assertEquals("0", act.likeView.getText().toString());
		assertEquals("收藏", act.collectView.getText().toString());
		act.likeView.performClick();
		Host.settle(800);
		act.collectView.performClick();
		Host.settle(800);
		assertEquals("1", act.likeView.getText().toString());
		assertEquals("已收藏", act.collectView.getText().toString());

		GroupTopicDetail again = open("c5101");
		assertTrue(again.topicModel.liked);
		assertEquals("1", again.likeView.getText().toString());
		assertEquals("已收藏", again.collectView.getText().toString());
		// taken back
		again.likeView.performClick();
		Host.settle(800);
		assertEquals("0", again.likeView.getText().toString());
		assertFalse(open("c5101").topicModel.liked);
	}

	@Test
	public void replyWithTextEmojiAndPictureIsShownAndReachesTheAuthor() throws Exception {
		GroupTopicDetail act = open("c5101");
		EditText edit = (EditText) act.findViewById(R.id.leyuan_topic_detail_reply_edit);
		edit.setText("我家也是");
		edit.setSelection(edit.length());
		act.replyLayout.onItemClick(null, null, 0, 0);
		String typed = act.replyLayout.getContent();
		assertTrue(typed, typed.startsWith("我家也是[") && typed.endsWith("]"));
		Intent picked = new Intent().setData(Uri.fromFile(GroupSteps.picture("reply.jpg")));
		act.onItemSelected(TopicPopupView.ALBUM_ID);
		Intent album = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		shadowOf(act).receiveResult(album, Activity.RESULT_OK, picked);
		assertEquals(1, act.replyLayout.imagePaths.size());

		GroupSteps.click(act, R.id.group_topic_detail_reply_send);
		Host.settle(1000);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1,2,3,4", floors(act));
		assertEquals("3", act.postNumView.getText().toString());
		String text = last(act).plainText;
		assertTrue(text, text.startsWith(typed + "<xb type=0;"));
		Matcher m = Pattern.compile(";img=([^;]+);").matcher(text);
		assertTrue(m.find());
		// the picture the app sent is served back
		try (InputStream in = new URL(MediaConstants.getImageUrl(m.group(1))).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}

		// the topic's author finds it under the replies to her
		assertTrue(Host.signIn("mama", "abc123"));
		GroupMinePostActivity toMe = GroupSteps.open(GroupMinePostActivity.class, GroupSteps.intent(
				GroupMinePostActivity.class, GroupMinePostActivity.INTENT_TYPE_EXTRA, GroupMinePostActivity.TYPE_REPLY_TO_ME));
		com.dorvetra.group.post.PostItem first = (com.dorvetra.group.post.PostItem) toMe.items.get(0);
		assertEquals(text, first.plainText);
		assertEquals("c5101", first.topicId);
		assertEquals("xingbao", first.author);
	}

	@Test
	public void anEmptyReplyIsRefusedAndAnOwnReplyCanBeDeleted() throws Exception {
		GroupTopicDetail act = open("c5102");
		GroupSteps.click(act, R.id.group_topic_detail_reply_send);
		Host.settle(500);
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.leyuan_topic_detail_reply_edit)).setText("补充一本：《逃家小兔》");
		GroupSteps.click(act, R.id.group_topic_detail_reply_send);
		Host.settle(800);
		assertEquals("1,2,3", floors(act));
		String id = last(act).current.name;
		new TopicActionTask(act, TopicActionTask.DELETE_POST, id).onClick(null);
		Host.settle(800);
		assertEquals("1,2", floors(act));
		assertEquals("1,2", floors(open("c5102")));

		// someone else's reply in a group she does not manage stays
		assertTrue(Host.signIn("mama", "abc123"));
		GroupTopicDetail mine = open("c5201");
		assertEquals(1, GroupApi.getInstance().deletePost(((ContentHolder) mine.topicModel.replies.get(0)).current.name).getCode());
	}

	@Test
	public void theAuthorClosesRepliesAndDeletesTheTopic() throws Exception {
		GroupTopicDetail act = open("c5102");
		act.onPermissionSelected(2);
		Host.settle(800);
		assertEquals("不可回复", act.limitView.getText().toString());
		assertEquals(View_VISIBLE, act.deleteView.getVisibility());

		assertTrue(Host.signIn("mama", "abc123"));
		GroupTopicDetail other = open("c5102");
		assertEquals(View_GONE, other.deleteView.getVisibility());
		((EditText) other.findViewById(R.id.leyuan_topic_detail_reply_edit)).setText("还能回复吗");
		GroupSteps.click(other, R.id.group_topic_detail_reply_send);
		assertEquals("该话题禁止回复", ShadowToast.getTextOfLatestToast());

		assertTrue(Host.signIn("xingbao", "123456"));
		act = open("c5102");
		new TopicActionTask(act, TopicActionTask.DELETE_TOPIC, "c5102").onClick(null);
		Host.settle(800);
		assertTrue(act.isFinishing());
		assertEquals(1, shadowOf(act).getResultCode());
		GroupTopicDetail gone = open("c5102");
		assertEquals("话题不存在或已被删除",
				((TextView) gone.findViewById(R.id.group_topic_detail_tv_getfailed)).getText().toString());
	}

	@Test
	public void aTapOnALinkedGroupInAReplyOpensIt() throws Exception {
		GroupTopicDetail act = open("c5103");
		((EditText) act.findViewById(R.id.leyuan_topic_detail_reply_edit)).setText("可以去<xb type=3;id=g5002>绘本阅读会</xb>看看");
		GroupSteps.click(act, R.id.group_topic_detail_reply_send);
		Host.settle(800);
		android.text.SpannableStringBuilder text = last(act).toSpannable();
		android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(null);
		Intent next = GroupSteps.next(act);
		assertEquals(GroupDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("g5002", next.getStringExtra(GroupDetailActivity.INTENT_GROUPID));
	}

	/** A reply with a closing "</xb>" typed ahead of a link is listed with the link. */
	@Test
	public void aReplyWithAClosingMarkBeforeALinkIsListed() throws Exception {
		GroupTopicDetail act = open("c5103");
		String typed = "</xb>还有<xb type=3;id=g5002>绘本阅读会</xb>";
		((EditText) act.findViewById(R.id.leyuan_topic_detail_reply_edit)).setText(typed);
		GroupSteps.click(act, R.id.group_topic_detail_reply_send);
		Host.settle(800);
		assertEquals(typed, last(act).plainText);
		android.text.SpannableStringBuilder text = last(act).toSpannable();
		assertEquals(1, text.getSpans(0, text.length(), android.text.style.ClickableSpan.class).length);
	}

	private static final int View_VISIBLE = android.view.View.VISIBLE, View_GONE = android.view.View.GONE;
}
