package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.talrolor.common.data.CodecUtils;

import com.dorvetra.park.R;
import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 会员卡激活 (VIPActivateAct): the card number is checked, then the card activated once. */
@RunWith(RobolectricTestRunner.class)
public class VIPActivateActTest {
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

	private static String activate(VIPActivateAct act, String number) throws InterruptedException {
		((EditText) act.findViewById(R.id.vip_activate_ed_card)).setText(number);
		act.findViewById(R.id.vip_activate_tv_submit).performClick();
		Host.settle(300);
		View activate = act.findViewById(R.id.vip_activate_tv_activate);
		if (activate.getVisibility() == View.VISIBLE) {
			activate.performClick();
			Host.settle(800);
		}
		return ((TextView) act.findViewById(R.id.vip_activate_tv_msg)).getText().toString();
	}

	@Test
	public void aCardIsCheckedThenActivatedOnce() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		Store.User xingbao = server.store().findAccount("xingbao");
		VIPActivateAct act = Robolectric.buildActivity(VIPActivateAct.class).setup().get();

		assertEquals("卡号有误，请输入14位会员卡号。", activate(act, "2015070100"));
		String done = activate(act, "20150701000001");
		long end = xingbao.members.get(1);
		assertEquals("会员卡激活成功，您的会员有效期至" + CodecUtils.formatDate(end), done);
		assertTrue(end > System.currentTimeMillis() + 27L * 24 * 3600 * 1000);

		assertEquals("该卡已被使用", activate(act, "20150701000001"));
		assertEquals("该卡已被使用", activate(act, "20150701000003"));
		assertEquals(end, (long) xingbao.members.get(1));
	}
}
