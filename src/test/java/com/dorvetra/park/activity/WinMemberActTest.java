package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.park.wxapi.WXEntryActivity;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 赢取会员 (WinMemberAct, from InviteAct): the task record from the server, the activity share, the claim. */
@RunWith(RobolectricTestRunner.class)
public class WinMemberActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		WXAPIFactory.setShareOutcome(BaseResp.ErrCode.ERR_USER_CANCEL);
		server.stop();
	}

	/** The screen's texts with each task row's state (MenuItem.actionText). */
	private static String screen(WinMemberAct act) {
		StringBuilder sb = new StringBuilder(String.join("|", ScreenTexts.of(act.getWindow().getDecorView())));
		for (android.view.View v : ScreenTextsViews.all(act.getWindow().getDecorView()))
			if (v instanceof com.dorvetra.ui.MenuItem)
				sb.append('|').append(v.getId()).append(':').append(((com.dorvetra.ui.MenuItem) v).actionText);
		return sb.toString();
	}

	@Test
	public void aSharedActivityCountsButTheClaimWaitsForEveryTask() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		// AppManager makes the WeChat API once a process, on the first test's Application: this test's needs its own
		com.dorvetra.util.AppServices.wxApi = WXAPIFactory.createWXAPI(org.robolectric.RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID", true);
		com.dorvetra.util.AppServices.wxApi.registerApp("YOUR_WECHAT_APP_ID");
		InviteAct invite = Robolectric.buildActivity(InviteAct.class).setup().get();
		invite.onTitleBarClick(1); // the title bar's 赢会员活动
		Intent win = shadowOf(invite).getNextStartedActivity();
		assertEquals(WinMemberAct.class.getName(), win.getComponent().getClassName());
		assertTrue(invite.isFinishing());
		WinMemberAct act = Robolectric.buildActivity(WinMemberAct.class, win).setup().get();
		act.onDialogButton(1); // 刷新: the account and its task record again
		Host.settle(800);
		// mama named xingbao as her inviter: the invite task (target 1) is done
		assertTrue(screen(act), screen(act).contains("4:已完成(1/1)"));
		assertTrue(screen(act), !screen(act).contains("3:已完成"));

		WXAPIFactory.setShareOutcome(BaseResp.ErrCode.ERR_OK);
		Account.click(act, 3);
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(act).getNextStartedActivity()).setup();
		Host.settle(800);
		assertTrue(screen(act), screen(act).contains("已经完成，离赢取会员越来越近了"));
		act.onDialogButton(1);
		Host.settle(800);
		assertTrue(screen(act), screen(act).contains("3:已完成"));

		// the official account is not followed: no membership
		assertTrue(Host.inWindow(act.findViewById(5))); // the claim row, at the bottom
		Account.click(act, 5);
		Host.settle(300);
		assertTrue(screen(act), screen(act).contains("赶快完成任务，可以在这里领取会员哦~"));
		assertEquals("3", server.store().findAccount("xingbao").activeMembers(System.currentTimeMillis()));
	}
}
