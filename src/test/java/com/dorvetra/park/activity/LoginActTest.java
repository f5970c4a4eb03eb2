package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorvetra.park.wxapi.WXEntryActivity;
import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account and password login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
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

	private LoginAct login(String name, String pwd, Intent intent) {
		LoginAct act = Robolectric.buildActivity(LoginAct.class, intent).setup().get();
		act.accountInput.setText(name);
		act.passwordInput.setText(pwd);
		Account.click(act, 4);
		return act;
	}

	@Test
	public void rightPasswordSignsInAndReturnsToVip() throws Exception {
		Intent from = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginAct.class);
		from.putExtra(LoginAct.fromActivityExtra, LoginAct.vipActivityClass);
		LoginAct act = login("xingbao", "123456", from);
		assertTrue(Account.finished(act, 5000));
		assertEquals(1, shadowOf(act).getResultCode());
		assertEquals(10001, AppManager.getSession().getUserId());
		assertEquals(10001, server.store().device(AppManager.getSession().getDid()).uid);
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndStaysSignedOut() throws Exception {
		long guest = AppManager.getSession().getUserId();
		LoginAct act = login("xingbao", "654321", new Intent());
		Host.settle(2000);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!act.isFinishing());
		assertEquals(guest, AppManager.getSession().getUserId());
		login("nobody", "123456", new Intent());
		Host.settle(2000);
		assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceLimitListsDevicesAndFreeingOneLetsTheLoginThrough() throws Exception {
		LoginAct act = login("mama", "abc123", new Intent());
		Host.settle(2000);
		assertTrue(act.deviceView != null && act.deviceView.getParent() != null);
		assertEquals(3, act.deviceView.getChildCount() - 3);
		android.view.View row = act.deviceView.findViewWithTag("222222222222");
		assertEquals("Xiaomi_5", ((com.dorvetra.ui.StyledLabelView) row).text);
		row.performClick();
		Host.settle(2000);
		assertEquals("注销成功，您可以继续登录了！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, act.deviceView.findViewWithTag("222222222222"));
		assertTrue(!server.store().findAccount("mama").devices.containsKey("222222222222"));
		assertTrue(Host.inWindow(act.deviceView.findViewById(2))); // 继续登录, at the bottom
		Account.click(act, 2);
		assertTrue(Account.finished(act, 5000));
		assertEquals(10002, AppManager.getSession().getUserId());
	}

	@Test
	public void qqLoginSignsInTheQqUserAndCancelSaysSo() throws Exception {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		Account.click(act, 7);
		Host.settle(500);
		assertEquals("您取消了QQ账号登录", ShadowToast.getTextOfLatestToast());
		Tencent.setIdentity("QQOPENID0002", "小兔", "女", "http://q.example/2.png", "浙江", "杭州");
		try {
			Account.click(act, 7);
			assertTrue(Account.finished(act, 5000));
		} finally {
			Tencent.setIdentity(null, null, null, null, null, null);
		}
		Store.User u = server.store().findSns("1:QQOPENID0002");
		assertEquals("qq#小兔", u.uname);
		assertEquals(2, u.gender);
		assertEquals(u.uid, AppManager.getSession().getUserId());
	}

	@Test
	public void weChatLoginSignsInTheWeChatUserAndACancelOrBadCodeSaysSo() throws Exception {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		weChat(act);
		assertEquals("您取消了微信账号登录！", ShadowToast.getTextOfLatestToast());
		try {
			WXAPIFactory.setIdentity("WXCODE9999");
			weChat(act);
			assertEquals("微信授权失败！", ShadowToast.getTextOfLatestToast());
			assertTrue(!act.isFinishing());
			WXAPIFactory.setIdentity("WXCODE0001");
			weChat(act);
			assertTrue(Account.finished(act, 5000));
		} finally {
			WXAPIFactory.setIdentity(null);
		}
		Store.User u = server.store().findSns("3:WXUNION0001");
		assertEquals("weixin#小鹿", u.uname);
		assertEquals(2, u.gender);
		assertEquals(u.uid, AppManager.getSession().getUserId());
	}

	/** Taps the WeChat button; WeChat's answer comes back through WXEntryActivity as on a device. */
	private static void weChat(LoginAct act) throws InterruptedException {
		Account.click(act, 9);
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(act).getNextStartedActivity()).setup();
		Host.settle(1500);
	}
}
