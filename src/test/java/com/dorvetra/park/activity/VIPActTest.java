package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 星宝会员 (HomeMineFragment's menu: VIPAct.start): membership state, buying, coin exchange, card activation. */
@RunWith(RobolectricTestRunner.class)
public class VIPActTest {
	private static final long DAY = 24L * 3600 * 1000;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private VIPAct open() throws InterruptedException {
		VIPAct vip = Robolectric.buildActivity(VIPAct.class).setup().get();
		Host.settle(100);
		return vip;
	}

	private static String screen(VIPAct vip) {
		return String.join("|", ScreenTexts.of(vip.getWindow().getDecorView()));
	}

	/** xingbao, a member of another product only (service 3): not a member here. */
	private Store.User xingbao() {
		return server.store().findAccount("xingbao");
	}

	@Test
	public void refreshShowsTheMembershipAndItsEndFromTheServer() throws Exception {
		xingbao();
		assertTrue(Host.signIn("xingbao", "123456"));
		VIPAct vip = open();
		assertEquals("我还不是会员", vip.membershipStatusView.subText);

		long until = System.currentTimeMillis() + 30 * DAY;
		server.grantMembership(xingbao().uid, 1, until);
		vip.onAction(VIPAct.ACTION_LOAD_VIP);
		Host.settle(800);
		assertEquals("有效期至" + CodecUtils.formatDate(until), vip.membershipStatusView.subText);
		assertTrue(screen(vip).contains("可用星币： 120"));
	}

	@Test
	public void buyingAMonthGoesToTheBillingServiceAndStaysUnpaid() throws Exception {
		xingbao();
		assertTrue(Host.signIn("xingbao", "123456"));
		VIPAct vip = open();
		Account.click(vip, 2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(org.robolectric.Shadows.shadowOf(dialog).getMessage().toString().contains("28.00元"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(800);
		assertTrue(screen(vip), screen(vip).contains("支付失败"));
		assertTrue(screen(vip).contains("未支付"));
		assertTrue(server.requests().contains("POST www.picturetales.example/getOutTradeNo.php"));
		assertFalse(xingbao().members.containsKey(1));
		assertFalse(AppManager.getSession().isMember(Constants.DEFAULT_CODES));
	}

	@Test
	public void coinsBuyAMonthOnlyWhenTheyCoverThePrice() throws Exception {
		xingbao().balance = 1500;
		assertTrue(Host.signIn("xingbao", "123456"));
		VIPAct vip = open();
		// spent elsewhere since the screen drew its balance: the server refuses and keeps the rest
		xingbao().balance = 120;
		Account.click(vip, 4);
		Host.settle(1000);
		assertTrue(screen(vip), screen(vip).contains("兑换出错啦~") && screen(vip).contains("(2030)"));
		assertEquals(120, xingbao().balance);
		assertFalse(xingbao().members.containsKey(1));

		xingbao().balance = 1500;
		Account.click(vip, 4);
		Host.settle(1000);
		long end = xingbao().members.get(1);
		assertTrue(end > System.currentTimeMillis() + 27 * DAY && end < System.currentTimeMillis() + 32 * DAY);
		assertEquals(500, xingbao().balance);
		assertTrue(screen(vip), screen(vip).contains("星币兑换会员成功，您的会员有效期至" + CodecUtils.formatDate(end)));
		assertTrue(screen(vip).contains("可用星币： 500"));
	}

	@Test
	public void aCardActivatesOnceAndAGuestIsAskedToSignIn() throws Exception {
		xingbao();
		VIPAct vip = open();
		EditText card = findCardInput(vip);
		card.setText("20150701000002");
		Account.click(vip, 5);
		Host.settle(800);
		assertTrue(screen(vip), screen(vip).contains("登录提示"));

		assertTrue(Host.signIn("xingbao", "123456"));
		vip = open();
		card = findCardInput(vip);
		card.setText("20150701000002");
		Account.click(vip, 5);
		Host.settle(1000);
		long end = xingbao().members.get(1);
		assertTrue(end > System.currentTimeMillis() + 360 * DAY);
		assertTrue(screen(vip), screen(vip).contains("会员卡激活成功，您的会员有效期至" + CodecUtils.formatDate(end)));
		assertEquals("", card.getText().toString());

		card.setText("20150701000002");
		Account.click(vip, 5);
		Host.settle(800);
		assertTrue(screen(vip), screen(vip).contains("该卡已被使用"));
		card.setText("20159999999999");
		Account.click(vip, 5);
		Host.settle(800);
		assertTrue(screen(vip), screen(vip).contains("卡号不存在"));
	}

	private static EditText findCardInput(VIPAct vip) {
		java.util.ArrayDeque<android.view.View> q = new java.util.ArrayDeque<>();
		q.add(vip.getWindow().getDecorView());
		while (!q.isEmpty()) {
			android.view.View v = q.poll();
			if (v instanceof EditText)
				return (EditText) v;
			if (v instanceof android.view.ViewGroup)
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
					q.add(((android.view.ViewGroup) v).getChildAt(i));
		}
		throw new AssertionError("no card field");
	}
}
