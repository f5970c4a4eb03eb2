package com.dorvetra.ecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvetra.ecloud.lesson.InviteView;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The invite screen (the class page's openInvite intent, no extras): a short code, a wrong code, the right code joins the class. */
@RunWith(RobolectricTestRunner.class)
public class EcloudInviteActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		// what the class page's onDestroy clears (the test's earlier pages are never destroyed)
		ECloudGradeDetailAct.setSharedGrade(null);
		server = Host.start();
		EcloudSteps.startAs("xingbao", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void submit(EcloudInviteAct act, String code) throws InterruptedException {
		InviteView view = EcloudSteps.find(act.getWindow().getDecorView(), InviteView.class).get(0);
		EcloudSteps.find(view, EditText.class).get(0).setText(code);
		for (ImageView b : EcloudSteps.find(view, ImageView.class))
			if (b.hasOnClickListeners())
				b.performClick();
		Host.settle(1200);
	}

	@Test
	public void aWrongCodeIsRefusedAndTheRightOneJoinsTheClass() throws Exception {
		EcloudInviteAct act = EcloudSteps.open(EcloudInviteAct.class, EcloudSteps.intent(EcloudInviteAct.class));
		submit(act, "2015090");
		assertEquals("请输入正确的邀请码", ShadowToast.getTextOfLatestToast());
		submit(act, "12345678");
		assertEquals("邀请码无效，请向老师确认", ShadowToast.getTextOfLatestToast());
		// the code of the class xingbao is in already
		submit(act, "20150901");
		assertEquals("您已经在小班了", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());

		submit(act, "20150902");
		Intent next = EcloudSteps.next(act);
		assertEquals(ECloudGradeDetailAct.class.getName(), next.getComponent().getClassName());
		assertTrue(act.isFinishing());
		// the class page now shows the class joined
		EcloudSteps.open(ECloudGradeDetailAct.class, next);
		assertEquals("中班", ECloudGradeDetailAct.sharedGrade.getGrade().getName());
		assertTrue(ECloudGradeDetailAct.sharedGrade.canSwitchGrade());
	}
}
