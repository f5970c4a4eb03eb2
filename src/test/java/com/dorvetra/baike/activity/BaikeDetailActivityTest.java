package com.dorvetra.baike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An entry's page (ResourceTypes.openDetail's intent): title with badges, expert, idea, note, cards; like; comments; a missing id. */
@RunWith(RobolectricTestRunner.class)
public class BaikeDetailActivityTest {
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

	@Test
	public void theEntryShowsWithItsCardsAndOpensItsComments() throws Exception {
		BaikeDetailActivity act = BaikeSteps.detail("k6001");
		assertEquals("[推荐]霸王龙[age_3-6]", BaikeSteps.text(act, R.id.baike_detail_tv_title));
		assertTrue(BaikeSteps.text(act, R.id.baike_detail_tv_expertname).startsWith("恐龙专家"));
		assertEquals(5, act.detail.getExpert().getLevel());
		assertEquals("张教授", BaikeSteps.text(act, R.id.baike_detail_tv_expertbrief));
		assertTrue(act.detail.getExpertIdea().getText().startsWith("霸王龙生活在六千多万年前"));
		assertTrue(act.detail.getNote().getText().contains("香蕉"));
		// book, audio list and film cards, from the resources the server names
		assertEquals("b1001", act.detail.getHeaderItem().getCode());
		assertEquals(2, act.detail.getItems().size());
		assertEquals("v3101", act.detail.getExtraItem().getCode());
		assertEquals(3, ((LinearLayout) act.findViewById(R.id.baike_detail_ll_recommend)).getChildCount());
		assertEquals(View.VISIBLE, act.findViewById(R.id.baike_detail_bottom).getVisibility());

		act.findViewById(R.id.baike_detail_tv_post).performClick();
		Intent next = BaikeSteps.next(act);
		assertEquals(BaikeCommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("k6001", next.getStringExtra("com.dorvetra.baike.activity.BaikeCommentActivity.INTENT_TOPICID"));

		// another entry: no recommended resources, no 推荐 badge
		BaikeDetailActivity fever = BaikeSteps.detail("k6003");
		assertEquals("宝宝发烧怎么办[age_0-6]", BaikeSteps.text(fever, R.id.baike_detail_tv_title));
		assertEquals(View.GONE, fever.findViewById(R.id.baike_detail_pview_recommend).getVisibility());
		assertEquals(0, ((LinearLayout) fever.findViewById(R.id.baike_detail_ll_recommend)).getChildCount());
	}

	@Test
	public void aLikeIsCountedOnceByTheServer() throws Exception {
		BaikeDetailActivity act = BaikeSteps.detail("k6002");
		assertEquals("2", BaikeSteps.text(act, R.id.baike_detail_tv_like));
		act.findViewById(R.id.baike_detail_tv_like).performClick();
		Host.settle(1000);
		assertEquals("3", BaikeSteps.text(act, R.id.baike_detail_tv_like));
		assertTrue(act.detail.isLiked());
		// the server keeps it: liking the entry again from a fresh page is refused
		BaikeDetailActivity again = BaikeSteps.detail("k6002");
		again.findViewById(R.id.baike_detail_tv_like).performClick();
		Host.settle(1000);
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		assertEquals("2", BaikeSteps.text(again, R.id.baike_detail_tv_like));
	}

	@Test
	public void aMissingEntryShowsTheServerMessageAndALessonPlanHasNoBottomBar() throws Exception {
		BaikeDetailActivity act = BaikeSteps.detail("k9999");
		assertEquals(View.VISIBLE, act.findViewById(R.id.baike_detail_ll_getfailed).getVisibility());
		assertEquals("资源不存在", BaikeSteps.text(act, R.id.baike_detail_tv_getfailed));

		// a class content's lesson plan (type 1, from the classroom) hides share / comment / like
		BaikeDetailActivity plan = BaikeSteps.open(BaikeDetailActivity.class, new Intent()
				.putExtra(BaikeDetailActivity.INTENT_BAIKEID, "k6101").putExtra(BaikeDetailActivity.INTENT_BAIKETYPE, 1)
				.putExtra(BaikeDetailActivity.INTENT_COURSEID, "ec11"));
		assertNotNull(plan.detail);
		assertEquals("认识颜色（教案）", BaikeSteps.text(plan, R.id.baike_detail_tv_title));
		assertEquals(View.GONE, plan.findViewById(R.id.baike_detail_bottom).getVisibility());
	}
}
