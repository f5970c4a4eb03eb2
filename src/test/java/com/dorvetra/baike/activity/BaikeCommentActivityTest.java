package com.dorvetra.baike.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.dorvetra.park.R;
import com.dorvetra.group.post.ContentHolder;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An entry's comments (the detail page's 评论 intent): the comment topic and its floors, a new comment, an empty one refused. */
@RunWith(RobolectricTestRunner.class)
public class BaikeCommentActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		BaikeSteps.startAs("xingbao", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static BaikeCommentActivity open(String id) throws InterruptedException {
		return BaikeSteps.open(BaikeCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BaikeCommentActivity.class).putExtra("com.dorvetra.baike.activity.BaikeCommentActivity.INTENT_TOPICID", id));
	}

	private static String texts(BaikeCommentActivity act) {
		StringBuilder sb = new StringBuilder();
		for (Object o : act.topicModel.replies)
			sb.append(sb.length() > 0 ? "|" : "").append(((ContentHolder) o).plainText);
		return sb.toString();
	}

	@Test
	public void aNewCommentIsShownAndKeptAndAnEmptyOneIsRefused() throws Exception {
		BaikeCommentActivity act = open("k6001");
		assertEquals("霸王龙", act.topicNameView.getText().toString());
		assertEquals("霸王龙的小知识，欢迎留言讨论|孩子最喜欢霸王龙了", texts(act));

		act.findViewById(R.id.group_topic_detail_reply_send).performClick();
		Host.settle(500);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) act.findViewById(R.id.leyuan_topic_detail_reply_edit)).setText("霸王龙的牙齿真长");
		act.findViewById(R.id.group_topic_detail_reply_send).performClick();
		Host.settle(1500);
		assertEquals("霸王龙的小知识，欢迎留言讨论|孩子最喜欢霸王龙了|霸王龙的牙齿真长", texts(act));
		// read back from the server
		assertEquals("霸王龙的小知识，欢迎留言讨论|孩子最喜欢霸王龙了|霸王龙的牙齿真长", texts(open("k6001")));
		// another entry's comments stay its own
		assertEquals("月亮为什么会变，欢迎留言讨论", texts(open("k6002")));
	}
}
