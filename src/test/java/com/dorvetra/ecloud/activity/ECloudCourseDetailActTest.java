package com.dorvetra.ecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorvetra.ecloud.lesson.BookItemView;
import com.dorvetra.ecloud.lesson.MarkDialogView;
import com.dorvetra.ecloud.model.ContentItem;
import com.dorvetra.ecloud.parser.EcloudApi;
import com.dorvetra.park.activity.FCViewAct;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A course's contents (the course card's intent): download and open a lesson book, a locked one stays locked, the teacher marks one done. */
@RunWith(RobolectricTestRunner.class)
public class ECloudCourseDetailActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		new java.io.File(com.dorvetra.util.Constants.ORF_DIR, "e7101.orf").delete();
		// what the class page's onDestroy clears (the test's earlier pages are never destroyed)
		ECloudGradeDetailAct.setSharedGrade(null);
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ECloudCourseDetailAct open(String courseId, String gradeId, boolean teacher) throws InterruptedException {
		return EcloudSteps.open(ECloudCourseDetailAct.class, EcloudSteps.intent(ECloudCourseDetailAct.class)
				.putExtra(ECloudCourseDetailAct.EXTRA_COURSE_ID, courseId).putExtra(ECloudCourseDetailAct.EXTRA_GRADE_ID, gradeId)
				.putExtra(ECloudCourseDetailAct.EXTRA_IS_TEACHER, teacher));
	}

	/** The grid cell of the content at position, as the grid makes it. */
	private static BookItemView cell(ECloudCourseDetailAct act, int position) {
		return (BookItemView) act.courseAdapter.getView(position, null, new FrameLayout(act));
	}

	private static Button action(BookItemView cell) {
		return EcloudSteps.find(cell, Button.class).get(0);
	}

	@Test
	public void aLessonBookDownloadsAndOpensAndALockedOneStaysLocked() throws Exception {
		EcloudSteps.startAs("xingbao", "123456");
		ECloudCourseDetailAct act = open("ec11", "e7001", false);
		assertEquals(2, act.courseAdapter.getCount());
		assertEquals("认识颜色", ((ContentItem) act.courseAdapter.getItem(0)).getBook().getTitle());
		BookItemView first = cell(act, 0);
		assertEquals("下载", action(first).getText().toString());
		action(first).performClick();
		for (int t = 0; t < 5000 && !((ContentItem) act.courseAdapter.getItem(0)).getBook().isDownloaded(); t += 100)
			Host.settle(100);
		BookItemView again = cell(act, 0);
		assertEquals("打开", action(again).getText().toString());
		action(again).performClick();
		Intent book = EcloudSteps.next(act);
		assertEquals(OpenBookAct.class.getName(), book.getComponent().getClassName());
		assertEquals("e7101", book.getStringExtra(OpenBookAct.EXTRA_ECLOUDBOOKID));
		assertTrue(book.getBooleanExtra(OpenBookAct.EXTRA_IS_COURSE, false));
		assertTrue(book.hasExtra("com.dorvetra.park.EXTRA_FORCE_HIDELEVEL"));
		// the reader's opening screen takes the downloaded lesson to its front cover
		Intent cover = EcloudSteps.next(EcloudSteps.open(OpenBookAct.class, book));
		assertEquals(FCViewAct.class.getName(), cover.getComponent().getClassName());

		// the next unit's lesson is not open yet: the cell refuses, and so does the server
		ECloudCourseDetailAct animals = open("ec12", "e7001", false);
		BookItemView locked = cell(animals, 0);
		action(locked).performClick();
		Host.settle(500);
		assertEquals("当前课还未解锁，请先学习其他课~", ShadowToast.getTextOfLatestToast());
		ApiResponse url = EcloudApi.getInstance().getBookUrl("e7103");
		assertEquals(1, url.getCode());
		assertNull(url.getData());
		// a class the user is not in shows no contents
		ECloudCourseDetailAct other = open("ec21", "e7002", false);
		assertEquals(0, other.courseAdapter.getCount());
	}

	@Test
	public void theTeacherMarksALessonDoneAndAParentCannot() throws Exception {
		// mama has three devices: one makes room for this one
		server.store().removeDevice(server.store().user(10002), "333333333333");
		EcloudSteps.startAs("mama", "abc123");
		ECloudCourseDetailAct act = open("ec11", "e7001", true);
		ContentItem first = (ContentItem) act.courseAdapter.getItem(0);
		assertFalse(first.isCompleted());
		cell(act, 0).findViewById(2).performClick(); // the mark icon
		MarkDialogView dialog = EcloudSteps.find(act.getWindow().getDecorView(), MarkDialogView.class).get(0);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		dialog.findViewById(1).performClick(); // 标记为完成
		Host.settle(1200);
		assertTrue(first.isCompleted());
		// kept by the server: the course page and the class page read it back
		assertTrue(((ContentItem) open("ec11", "e7001", true).courseAdapter.getItem(0)).isCompleted());
		EcloudSteps.open(ECloudGradeDetailAct.class, EcloudSteps.intent(ECloudGradeDetailAct.class));
		assertEquals("e7102", ECloudGradeDetailAct.sharedGrade.getCurrent().getId());

		// a parent of the class may not mark
		assertTrue(Host.signIn("xingbao", "123456"));
		ApiResponse r = EcloudApi.getInstance().markCourse("e7001", "ec11", "e7102", true);
		assertEquals(1, r.getCode());
		assertEquals("只有老师可以标记课程", r.getMessage());
	}
}
