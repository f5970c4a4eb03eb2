package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 邀请亲友 (InviteAct): the SMS invitation. */
@RunWith(RobolectricTestRunner.class)
public class InviteActTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void smsInviteOpensTheMessageApp() {
		InviteAct act = Robolectric.buildActivity(InviteAct.class).setup().get();
		Account.click(act, 1);
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("童趣天地邀请好友送会员活动", sms.getStringExtra("sms_body"));
	}
}
