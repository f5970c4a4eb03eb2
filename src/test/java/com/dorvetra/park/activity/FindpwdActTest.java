package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password: findPwd.do mails the account's mailbox, which the screen names. */
@RunWith(RobolectricTestRunner.class)
public class FindpwdActTest {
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

	private static String ask(FindpwdAct act, String account, String mail) throws InterruptedException {
		((EditText) ReflectionHelpers.getField(act, "accountEdit")).setText(account);
		((EditText) ReflectionHelpers.getField(act, "emailEdit")).setText(mail);
		Account.click(act, 4);
		Host.settle(1500);
		ViewGroup root = act.findViewById(6);
		return ((TextView) root.getChildAt(root.getChildCount() - 1)).getText().toString();
	}

	@Test
	public void loginScreensLinkOpensItAndTheMailGoesToTheAccountsMailbox() throws Exception {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		Account.click(login, 3);
		Intent intent = Account.next(login, 500);
		assertEquals(FindpwdAct.class.getName(), intent.getComponent().getClassName());
		FindpwdAct act = Robolectric.buildActivity(FindpwdAct.class, intent).setup().get();
		assertTrue(ask(act, "xingbao", "").contains("我们已经给您的邮箱xingbao@mail.example发送了"));
		Store.Note mail = server.store().notes("mail").get(0);
		assertEquals("xingbao@mail.example", mail.fields.get("to"));
	}

	@Test
	public void missingFieldsUnknownAccountAndWrongMailboxAreRefused() throws Exception {
		FindpwdAct act = Robolectric.buildActivity(FindpwdAct.class).setup().get();
		((EditText) ReflectionHelpers.getField(act, "accountEdit")).setText("");
		Account.click(act, 4);
		assertEquals("至少填写账号或邮箱中的一个！", ShadowToast.getTextOfLatestToast());
		assertTrue(ask(act, "nobody", "").contains("账号不存在"));
		assertTrue(ask(act, "mama", "xingbao@mail.example").contains("邮箱与账号不符"));
		assertEquals(0, server.store().notes("mail").size());
	}
}
