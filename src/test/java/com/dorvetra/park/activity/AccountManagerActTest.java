package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import com.dorvetra.park.R;
import com.dorvetra.park.api.ApiClient;
import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.util.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** The account screen's rows, the editor behind each (accountUpdate.do), and logging out (unBind.do). */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActTest {
	private StubServer server;
	private Intent started;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = Host.start();
		started = Host.checkIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the editor the manager's row asks for, types, submits; returns the editor. */
	private static AccountEditAct edit(AccountManagerAct manager, int row, String input, String confirm)
			throws InterruptedException {
		Account.click(manager, row);
		Intent intent = Account.next(manager, 500);
		assertEquals(AccountEditAct.class.getName(), intent.getComponent().getClassName());
		AccountEditAct editor = Robolectric.buildActivity(AccountEditAct.class, intent).setup().get();
		((EditText) ReflectionHelpers.getField(editor, "inputField")).setText(input);
		if (confirm != null)
			((EditText) ReflectionHelpers.getField(editor, "confirmField")).setText(confirm);
		Account.click(editor, 1);
		Host.settle(1500);
		if (editor.isFinishing())
			shadowOf(manager).receiveResult(intent, shadowOf(editor).getResultCode(), null);
		return editor;
	}

	private static String row(AccountManagerAct manager, String field) {
		return ((StyledLabelView) ReflectionHelpers.getField(manager, field)).subText;
	}

	@Test
	public void nicknameEditIsSavedAndReadBack() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		ActivityController<HomeActivity> mine = Robolectric.buildActivity(HomeActivity.class, started).setup();
		mine.get().onIndexChanged(4);
		Host.settle(1500);
		assertTrue(ScreenTexts.of(mine.get().findViewById(R.id.homecontentview)).contains("xingbao"));
		mine.pause();
		AccountManagerAct manager = Robolectric.buildActivity(AccountManagerAct.class).setup().get();
		assertEquals("xingbao", row(manager, "nicknameItem"));
		assertEquals("xingbao@mail.example", row(manager, "emailItem"));
		assertEquals("13800000001", row(manager, "phoneItem"));
		AccountEditAct editor = edit(manager, 1, "星宝爸爸", null);
		assertTrue(editor.isFinishing());
		assertEquals("我的昵称修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("星宝爸爸", row(manager, "nicknameItem"));
		assertEquals(10001, server.store().findAccount("星宝爸爸").uid);
		assertEquals("星宝爸爸", AppManager.accountInfo.getDisplayName());
		mine.resume();
		List<String> shown = ScreenTexts.of(mine.get().findViewById(R.id.homecontentview));
		assertTrue(shown.toString(), shown.contains("星宝爸爸") && !shown.contains("xingbao"));
		assertTrue(Host.signIn("星宝爸爸", "123456"));
	}

	@Test
	public void editorsCheckTheirFieldsAndTheServerRefusesTakenOrWrongValues() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		AccountManagerAct manager = Robolectric.buildActivity(AccountManagerAct.class).setup().get();
		String[][] refused = {
				{ "2", "", null, "输入的内容不能为空，请重试" },
				{ "2", "xingbao@mail.example", null, "请输入新的电子邮箱地址" },
				{ "2", "mail.example", null, "请输入正确的电子邮箱地址" },
				{ "2", "mama@mail.example", null, "该邮箱已被使用" },
				{ "3", "12345", null, "请输入正确的手机号" },
				{ "1", "mama", null, "该账号已被注册" },
				{ "1", "a@b", null, "昵称中不能包含@字符" },
				{ "4", "654321", "abcdef", "原密码错误" },
				{ "4", "123456", "abc", "请输入正确的原密码/新密码（6~12位任意字符）" },
				{ "6", "99999", null, "邀请人不存在" } };
		for (String[] c : refused) {
			AccountEditAct editor = edit(manager, Integer.parseInt(c[0]), c[1], c[2]);
			assertEquals(c[1], c[3], ShadowToast.getTextOfLatestToast());
			assertFalse(editor.isFinishing());
		}
		Store.User u = server.store().findAccount("xingbao");
		assertEquals("xingbao@mail.example", u.email);
		edit(manager, 3, "13900000001", null);
		assertEquals("13900000001", row(manager, "phoneItem"));
		edit(manager, 4, "123456", "abcdef");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		edit(manager, 6, "10002", null);
		assertEquals(10002, u.inviter);
		assertEquals("13900000001", u.mdn);
		assertFalse(Host.signIn("xingbao", "123456"));
		assertTrue(Host.signIn("xingbao", "abcdef"));
	}

	@Test
	public void qqUserCompletesTheAccountAndThenSignsInWithIt() throws Exception {
		assertEquals(0, ApiClient.getInstance().snsLogin(1, "QQOPENID0001", "小熊", 1, "", "").getCode());
		AppManager.getInstance().saveAccount(true);
		AccountManagerAct manager = Robolectric.buildActivity(AccountManagerAct.class).setup().get();
		assertEquals("完善信息", ((StyledLabelView) ReflectionHelpers.getField(manager, "passwordItem")).text);
		edit(manager, 5, "小熊妈妈", "xiaoxiong");
		assertEquals("信息已完善，可使用账号密码登录", ShadowToast.getTextOfLatestToast());
		assertEquals("小熊妈妈", row(manager, "nicknameItem"));
		assertEquals("修改密码", ((StyledLabelView) ReflectionHelpers.getField(manager, "passwordItem")).text);
		assertTrue(Host.signIn("小熊妈妈", "xiaoxiong"));
		assertEquals(10003, AppManager.getSession().getUserId());
	}

	@Test
	public void theSignedInAccountOutlastsARestart() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		Host.newProcess();
		Intent next = Host.checkIn();
		assertEquals(10001, AppManager.getSession().getUserId());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		home.onIndexChanged(4); // the Mine tab reloads the account
		Host.settle(1500);
		List<String> shown = ScreenTexts.of(home.findViewById(R.id.homecontentview));
		assertTrue(shown.toString(), shown.contains("xingbao") && shown.contains("星币: 130")); // 10 for the day's first check-in
		AccountManagerAct manager = Robolectric.buildActivity(AccountManagerAct.class).setup().get();
		assertEquals("xingbao@mail.example", row(manager, "emailItem"));
	}

	@Test
	public void logOutUnbindsTheDeviceAndClosesTheScreen() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		AccountManagerAct manager = Robolectric.buildActivity(AccountManagerAct.class).setup().get();
		Account.click(manager, 100);
		assertTrue(Account.finished(manager, 3000));
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		Store.Device d = server.store().device(AppManager.getSession().getDid());
		assertEquals(d.guestUid, d.uid);
		assertFalse(server.store().findAccount("xingbao").devices.containsKey(d.did));
	}
}
