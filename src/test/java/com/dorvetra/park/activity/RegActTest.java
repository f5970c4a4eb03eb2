package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** Registration: the form's rules, register.do, then signed in. */
@RunWith(RobolectricTestRunner.class)
public class RegActTest {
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

	private static void fill(RegAct act, String name, String phone, String mail, String pwd, String invite) {
		String[] fields = { "nicknameInput", "phoneInput", "emailInput", "passwordInput", "inviteCodeInput" };
		String[] values = { name, phone, mail, pwd, invite };
		for (int i = 0; i < fields.length; i++)
			((EditText) ReflectionHelpers.getField(act, fields[i])).setText(values[i]);
	}

	@Test
	public void newAccountIsRegisteredAndSignedIn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegAct.class);
		intent.putExtra(RegAct.EXTRA_TO_ACCOUNT_MANAGER, true);
		RegAct act = Robolectric.buildActivity(RegAct.class, intent).setup().get();
		fill(act, "星星妈", "13900000009", "", "qwerty1", "10001");
		Account.click(act, 4);
		Intent next = Account.next(act, 5000);
		assertEquals(AccountManagerAct.class.getName(), next.getComponent().getClassName());
		assertTrue(act.isFinishing());
		assertEquals("注册成功，欢迎星星妈", ShadowToast.getTextOfLatestToast());
		Store.User u = server.store().findAccount("星星妈");
		assertEquals("13900000009", u.mdn);
		assertEquals(10001, u.inviter);
		assertEquals(u.uid, AppManager.getSession().getUserId());
		assertEquals(u.uid, server.store().device(AppManager.getSession().getDid()).uid);
	}

	@Test
	public void formRulesStopBadFieldsAndATakenNameIsRefused() throws Exception {
		RegAct act = Robolectric.buildActivity(RegAct.class).setup().get();
		String[][] cases = {
				{ "星", "13900000009", "", "qwerty1", "", "请输入正确的账号名：长度为2~16个汉字或字母" },
				{ "a@b", "13900000009", "", "qwerty1", "", "账号名中不能包含@字符" },
				{ "13900000009", "", "a@b.example", "qwerty1", "", "不能使用手机号作为账号名" },
				{ "星星 妈", "13900000009", "", "qwerty1", "", "账户名只能包含数字、字母、汉字、_" },
				{ "星星妈", "", "", "qwerty1", "", "请填写邮箱或者手机号" },
				{ "星星妈", "", "not-a-mail", "qwerty1", "", "请输入正确的邮箱地址" },
				{ "星星妈", "12345", "", "qwerty1", "", "请输入正确的手机号" },
				{ "星星妈", "13900000009", "", "12345", "", "密码为6~12位任意字符" },
				{ "星星妈", "13900000009", "", "qwerty1", "123", "邀请码为5~9位星宝ID，可不填" } };
		int users = server.store().users().size();
		for (String[] c : cases) {
			fill(act, c[0], c[1], c[2], c[3], c[4]);
			Account.click(act, 4);
			assertEquals(c[0], c[5], ShadowToast.getTextOfLatestToast());
		}
		Host.settle(300);
		assertEquals(users, server.store().users().size());
		long guest = AppManager.getSession().getUserId();
		fill(act, "xingbao", "", "new@mail.example", "qwerty1", "");
		Account.click(act, 4);
		Host.settle(2000);
		assertEquals("该账号已被注册", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		assertEquals(guest, AppManager.getSession().getUserId());
	}
}
