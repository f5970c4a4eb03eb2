package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 余额 (BalanceAct): a recharge goes to the billing service and stays unpaid; a star card adds its coins once. */
@RunWith(RobolectricTestRunner.class)
public class BalanceActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.checkIn();
		assertTrue(Host.signIn("xingbao", "123456"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String screen(BalanceAct act) {
		return String.join("|", ScreenTexts.of(act.getWindow().getDecorView()));
	}

	@Test
	public void aRechargeStaysUnpaid() throws Exception {
		BalanceAct act = Robolectric.buildActivity(BalanceAct.class).setup().get();
		Account.click(act, 50);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.endsWith("金额：50元") && message.indexOf("金额") == message.lastIndexOf("金额"));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(800);
		assertTrue(screen(act), screen(act).contains("支付失败"));
		assertEquals(120, server.store().findAccount("xingbao").balance);
	}

	@Test
	public void aStarCardIsShownThenUsedOnce() throws Exception {
		BalanceAct act = Robolectric.buildActivity(BalanceAct.class).setup().get();
		Account.click(act, 2);
		act.cardNumberInput.setText("8888");
		Account.click(act, 3);
		Host.settle(300);
		assertTrue(screen(act), screen(act).contains("请输入16位星宝卡号"));

		act.cardNumberInput.setText("8888201507010001");
		Account.click(act, 3);
		Host.settle(300);
		assertTrue(act.messageView.getText().toString().startsWith("星宝卡号：8888 2015 0701 0001"));
		Account.click(act, 3);
		Host.settle(800);
		assertEquals(620, server.store().findAccount("xingbao").balance);
		assertTrue(screen(act), screen(act).contains("星宝卡充值成功，获得500星币"));
		assertTrue(screen(act).contains("6.20"));

		act.cardNumberInput.setText("8888201507010001");
		Account.click(act, 3);
		Host.settle(300);
		Account.click(act, 3);
		Host.settle(800);
		assertTrue(screen(act), screen(act).contains("该卡已被使用"));
		assertEquals(620, server.store().findAccount("xingbao").balance);
	}
}
