package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen's rows and the screens they open: feedback, about, version, switch user. */
@RunWith(RobolectricTestRunner.class)
public class SettingActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = Host.start();
		Account.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String opened(android.app.Activity act, int row) throws InterruptedException {
		Account.click(act, row);
		Intent next = Account.next(act, 300);
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getStringExtra("url");
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		SettingAct act = Robolectric.buildActivity(SettingAct.class).setup().get();
		assertEquals(FeedbackAct.class.getName(), opened(act, 1));
		assertEquals(CsAct.class.getName(), opened(act, 2));
		assertEquals(AboutAct.class.getName(), opened(act, 3));
		assertEquals(VersionAct.class.getName(), opened(act, 4));
		assertEquals(WebAct.class.getName(), opened(act, 6));
		VersionAct version = Robolectric.buildActivity(VersionAct.class).setup().get();
		assertEquals(UpdateAct.class.getName(), opened(version, 1));
		Account.click(version, 2);
		assertEquals("market://details?id=com.dorvetra.park", Account.next(version, 300).getDataString());
		AboutAct about = Robolectric.buildActivity(AboutAct.class).setup().get();
		android.view.ViewGroup page = (android.view.ViewGroup) about.findViewById(android.R.id.content);
		page = (android.view.ViewGroup) page.getChildAt(0);
		assertEquals("Version 1.0", ((com.dorvetra.ui.StyledLabelView) page.getChildAt(2)).text);
		CsAct cs = Robolectric.buildActivity(CsAct.class).setup().get();
		Account.click(cs, 1);
		assertEquals("mailto:service@mail.example", Account.next(cs, 300).getDataString());
		BaohuAct baohu = Robolectric.buildActivity(BaohuAct.class).setup().get();
		baohu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(baohu.isFinishing());
	}

	@Test
	public void clearCacheDeletesTheCachedFilesAndRecoverAsksTheServer() throws Exception {
		File cached = new File(Constants.CACHE_DIR, "sub/x.jpg");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		SettingAct act = Robolectric.buildActivity(SettingAct.class).setup().get();
		Account.click(act, 5);
		Host.settle(1000);
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		assertTrue(cached.getParentFile().isDirectory());
		Account.click(act, 7);
		Host.settle(1000);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.signIn("xingbao", "123456"));
		Account.click(act, 7);
		Host.settle(1000);
		assertEquals("已恢复已购记录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsSentWithTheAccountsContactAndEmptyTextIsHinted() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		FeedbackAct act = Robolectric.buildActivity(FeedbackAct.class).setup().get();
		EditText input = ReflectionHelpers.getField(act, "adviceInput");
		input.setText("   ");
		Account.click(act, 1);
		assertEquals(act.getString(com.dorvetra.park.R.string.service_fill_in_advice), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store().notes("advice").size());
		input.setText("希望多一些恐龙故事");
		Account.click(act, 1);
		Host.settle(1500);
		assertEquals("提交成功，感谢您的反馈！", act.statusText.getText().toString());
		Store.Note note = server.store().notes("advice").get(0);
		assertEquals("希望多一些恐龙故事", note.fields.get("content"));
		assertEquals("xingbao@mail.example", note.fields.get("email"));
		assertEquals(10001, note.uid);
		assertTrue(Host.inWindow(act.findViewById(2))); // 返回, at the bottom
		Account.click(act, 2);
		assertTrue(act.isFinishing());
	}

	@Test
	public void backLeavesFeedbackAfterTheEmptyTextHint() throws Exception {
		FeedbackAct act = Robolectric.buildActivity(FeedbackAct.class).setup().get();
		Account.click(act, 1);
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
	}

	@Test
	public void switchUserPicksTheOtherProfile() throws Exception {
		SwitchUserAct act = Robolectric.buildActivity(SwitchUserAct.class).setup().get();
		assertEquals(null, act.findViewById(1)); // the current profile's button takes no clicks
		Account.click(act, 2);
		assertTrue(act.isFinishing());
		assertEquals(1, shadowOf(act).getResultCode());
	}
}
