package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 邀请亲友 (InviteAct): the SMS invitation. */
@RunWith(RobolectricTestRunner.class)
public class InviteActTest {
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
