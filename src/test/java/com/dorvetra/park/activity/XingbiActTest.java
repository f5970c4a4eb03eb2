package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.wxapi.WXEntryActivity;
import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的星币 (HomeMineFragment's menu): balance, the daily coins, coins for sharing and rating, exchange. */
@RunWith(RobolectricTestRunner.class)
public class XingbiActTest {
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

	private XingbiAct open() throws InterruptedException {
		XingbiAct act = Robolectric.buildActivity(XingbiAct.class).setup().get();
		Host.settle(800);
		return act;
	}

	private static String screen(android.app.Activity act) {
		return String.join("|", ScreenTexts.of(act.getWindow().getDecorView()));
	}

	private Store.User xingbao() {
		return server.store().findAccount("xingbao");
	}

	@Test
	public void theDailyCoinsAreGivenOnceADay() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		XingbiAct act = open();
		assertTrue(screen(act), screen(act).contains("我的星币|120|"));
		assertTrue(screen(act).contains("今日可领10星币"));
		// the server's prices replace the screen's own
		assertTrue(screen(act).contains("1000星币|星币不足"));

		Account.click(act, 1);
		Host.settle(800);
		assertTrue(screen(act), screen(act).contains("您已成功领取10星币"));
		assertTrue(screen(act).contains("我的星币|130|"));
		assertEquals(130, xingbao().balance);

		// a second claim the same day gives nothing
		assertEquals(Integer.valueOf(0), ApiClient.getInstance().gainGolds(0).getData());
		act = open();
		assertTrue(screen(act), screen(act).contains("今日已领10星币"));
		assertTrue(screen(act).contains("已经领取"));
		assertEquals(130, xingbao().balance);
	}

	@Test
	public void aDoneShareAndARatingEachEarnCoins() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		org.robolectric.android.controller.ActivityController<XingbiAct> screen = Robolectric.buildActivity(XingbiAct.class).setup();
		XingbiAct act = screen.get();
		Host.settle(800);
		Account.click(act, 2);
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(SNSShareActivity.class.getName(), chooser.getComponent().getClassName());
		WXAPIFactory.setShareOutcome(BaseResp.ErrCode.ERR_OK);
		SNSShareActivity share = Robolectric.buildActivity(SNSShareActivity.class, chooser).setup().get();
		Account.click(share, 2);
		Intent wechat = shadowOf(share).getNextStartedActivity();
		Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
		Host.settle(800);
		assertTrue(screen(act), screen(act).contains("您已成功领取20星币"));
		assertEquals(140, xingbao().balance);

		Account.click(act, 3);
		Account.click(act, com.dorvetra.ui.PromptOverlay.secondButtonId);
		Intent market = shadowOf(act).getNextStartedActivity();
		assertEquals("market://details?id=" + act.getPackageName(), market.getDataString());
		screen.pause().resume();
		Host.settle(800);
		assertTrue(screen(act), screen(act).contains("您已成功领取100星币"));
		assertEquals(240, xingbao().balance);
	}

	@Test
	public void coinsBecomeAMembershipOnlyAtTheServersPrice() throws Exception {
		xingbao().balance = 10500;
		assertTrue(Host.signIn("xingbao", "123456"));
		XingbiAct act = open();
		assertTrue(screen(act), screen(act).contains("10000星币|立即兑换"));
		Account.click(act, 4);
		Host.settle(1000);
		assertEquals(500, xingbao().balance);
		assertTrue(xingbao().members.get(1) > System.currentTimeMillis() + 360L * 24 * 3600 * 1000);
		assertTrue(screen(act), screen(act).contains("星币兑换会员成功"));
		assertTrue(screen(act).contains("我的星币|500|"));
		assertTrue(screen(act).contains("10000星币|星币不足"));
		assertTrue(AppManager.getSession().isMember(1));

		// the rest is too little: refused, nothing taken
		assertEquals(2030, ApiClient.getInstance().exchangeMember(0).getCode());
		assertEquals(500, xingbao().balance);
	}

	@Test
	public void aGuestIsAskedToSignIn() throws Exception {
		XingbiAct act = open();
		assertTrue(screen(act), screen(act).contains("登录后才能领取和使用星币哦~"));
		Account.click(act, com.dorvetra.ui.PromptOverlay.secondButtonId);
		Intent login = shadowOf(act).getNextStartedActivity();
		assertNotNull(login);
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
		assertFalse(server.requests().contains("GET app2.picturetales.example/v2/gainGolds.do"));
	}
}
