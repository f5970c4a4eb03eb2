package com.dorvetra.ecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetra.ecloud.lesson.CourseCard;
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

/** The class page (ResourceTypes' TYPE_COURSE intent, no extras): the class, its lessons, courses and topics; the class picker; no class → the invite screen. */
@RunWith(RobolectricTestRunner.class)
public class ECloudGradeDetailActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		// what the class page's onDestroy clears (the test's earlier pages are never destroyed)
		ECloudGradeDetailAct.setSharedGrade(null);
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The course cards of the page, as the list makes them. */
	private static java.util.List<CourseCard> cards(ECloudGradeDetailAct act) {
		java.util.List<CourseCard> out = new java.util.ArrayList<CourseCard>();
		FrameLayout parent = new FrameLayout(act);
		for (int i = 0; i < act.adapter.getCount(); i++) {
			View row = act.adapter.getView(i, null, parent);
			if (row instanceof CourseCard)
				out.add((CourseCard) row);
		}
		return out;
	}

	@Test
	public void theClassShowsItsLessonsCoursesAndTopicsAndACourseOpens() throws Exception {
		EcloudSteps.startAs("xingbao", "123456");
		ECloudGradeDetailAct act = EcloudSteps.open(ECloudGradeDetailAct.class, EcloudSteps.intent(ECloudGradeDetailAct.class));
		assertEquals("小班", ECloudGradeDetailAct.sharedGrade.getGrade().getName());
		assertEquals("王老师", ECloudGradeDetailAct.sharedGrade.getGrade().getTeacherName());
		assertEquals("e7101", ECloudGradeDetailAct.sharedGrade.getCurrent().getId());
		assertEquals("e7102", ECloudGradeDetailAct.sharedGrade.getNext().getId());
		// the class group's topics under 课程互动
		assertEquals(2, ECloudGradeDetailAct.sharedGrade.getTopics().size());
		java.util.List<CourseCard> cards = cards(act);
		assertEquals(2, cards.size());
		TextView count = null;
		for (TextView t : EcloudSteps.find(cards.get(0), TextView.class))
			if (t.getText().toString().startsWith("共"))
				count = t;
		assertEquals("共2课>", count.getText().toString());
		count.performClick();
		Intent next = EcloudSteps.next(act);
		assertEquals(ECloudCourseDetailAct.class.getName(), next.getComponent().getClassName());
		assertEquals("ec11", next.getStringExtra(ECloudCourseDetailAct.EXTRA_COURSE_ID));
		assertEquals("e7001", next.getStringExtra(ECloudCourseDetailAct.EXTRA_GRADE_ID));
		assertFalse(next.getBooleanExtra(ECloudCourseDetailAct.EXTRA_IS_TEACHER, true));
	}

	@Test
	public void aTeacherPicksHerOtherClassFromTheClassList() throws Exception {
		// mama has three devices: one makes room for this one
		server.store().removeDevice(server.store().user(10002), "333333333333");
		EcloudSteps.startAs("mama", "abc123");
		ActivityController<ECloudGradeDetailAct> page = Robolectric.buildActivity(ECloudGradeDetailAct.class,
				EcloudSteps.intent(ECloudGradeDetailAct.class)).setup();
		ECloudGradeDetailAct act = page.get();
		Host.settle(1500);
		assertEquals("小班", ECloudGradeDetailAct.sharedGrade.getGrade().getName());
		assertTrue(ECloudGradeDetailAct.sharedGrade.isTeacher());
		assertTrue(ECloudGradeDetailAct.sharedGrade.canSwitchGrade());
		// the title's 班级 button
		new GradeRefreshHandler(act).onAction(1);
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(ECloudGradeListAct.class.getName(), pick.intent.getComponent().getClassName());

		ECloudGradeListAct list = EcloudSteps.open(ECloudGradeListAct.class, pick.intent);
		ListView rows = EcloudSteps.find(list.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals(2, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(1, shadowOf(list).getResultCode());
		// back on the class page: the result, then the page resumes
		page.pause();
		shadowOf(act).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		page.resume();
		Host.settle(1500);
		assertEquals("中班", ECloudGradeDetailAct.sharedGrade.getGrade().getName());
		assertEquals("e7201", ECloudGradeDetailAct.sharedGrade.getCurrent().getId());
	}

	@Test
	public void aUserInNoClassIsSentToTheInviteScreen() throws Exception {
		EcloudSteps.startAs(null, null);
		ECloudGradeDetailAct act = EcloudSteps.open(ECloudGradeDetailAct.class, EcloudSteps.intent(ECloudGradeDetailAct.class));
		Intent next = EcloudSteps.next(act);
		assertEquals(EcloudInviteAct.class.getName(), next.getComponent().getClassName());
		assertTrue(act.isFinishing());
		// and the class list says so
		ECloudGradeListAct list = EcloudSteps.open(ECloudGradeListAct.class, EcloudSteps.intent(ECloudGradeListAct.class));
		assertEquals("您还没有加入班级", list.emptyText.getText().toString());
	}
}
