package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The family screen: parent role, baby gender and birthday (accountUpdate.do), and the head images. */
@RunWith(RobolectricTestRunner.class)
public class FamilyActTest {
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

	private static boolean ticked(FamilyAct act, String row) {
		return ((StyledLabelView) ReflectionHelpers.getField(act, row)).rightIconEnabled;
	}

	@Test
	public void roleGenderAndBirthdayAreSavedOnTheServerAndShown() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		FamilyAct act = Robolectric.buildActivity(FamilyAct.class).setup().get();
		assertTrue(ticked(act, "boyItem"));
		Account.click(act, 4); // mother
		Host.settle(1000);
		assertEquals(2, act.userInfo.role);
		assertTrue(ticked(act, "motherItem"));
		Account.click(act, 10); // girl
		Host.settle(1000);
		Store.User u = server.store().findAccount("xingbao");
		assertEquals(2, u.gender);
		assertTrue(ticked(act, "girlItem") && !ticked(act, "boyItem"));
		act.onDateSet(null, 2013, 4, 20);
		Host.settle(1000);
		assertEquals(20130520, u.birthday);
		assertEquals("2013-05-20", act.babyBirthdayItem.subText);
	}

	@Test
	public void guestsChoiceIsRefusedAndTheRowGoesBack() throws Exception {
		FamilyAct act = Robolectric.buildActivity(FamilyAct.class).setup().get();
		Account.click(act, 3); // father
		Host.settle(1000);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(!ticked(act, "fatherItem"));
	}

	@Test
	public void babyNicknameIsCheckedAndShown() throws Exception {
		FamilyAct family = Robolectric.buildActivity(FamilyAct.class).setup().get();
		Account.click(family, 7);
		Intent intent = Account.next(family, 500);
		AccountEditAct editor = Robolectric.buildActivity(AccountEditAct.class, intent).setup().get();
		android.widget.EditText input = ReflectionHelpers.getField(editor, "inputField");
		input.setText("星");
		Account.click(editor, 1);
		assertEquals("请输入正确的昵称：长度为2~20个汉字或字母", ShadowToast.getTextOfLatestToast());
		input.setText("小星星");
		Account.click(editor, 1);
		assertTrue(editor.isFinishing());
		shadowOf(family).receiveResult(intent, shadowOf(editor).getResultCode(), null);
		assertEquals("小星星", ((StyledLabelView) ReflectionHelpers.getField(family, "babyNicknameItem")).subText);
	}

	/** From the family screen's baby head row: picks a photo in the album and crops it; the head screen then offers it. */
	private static HeadImageAct pickAndCrop() throws Exception {
		FamilyAct family = Robolectric.buildActivity(FamilyAct.class).setup().get();
		Account.click(family, 6);
		Intent intent = Account.next(family, 500);
		assertEquals(HeadImageAct.class.getName(), intent.getComponent().getClassName());
		HeadImageAct act = Robolectric.buildActivity(HeadImageAct.class, intent).setup().get();
		Account.click(act, 1); // album
		Intent pick = Account.next(act, 500);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File(Constants.USER_ICON_DIR, "picked.jpg");
		photo.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFF3399CC);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = Account.next(act, 500);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		try (FileOutputStream out = new FileOutputStream(cropped)) { // what the crop screen writes
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, new Intent());
		return act;
	}

	@Test
	public void babyHeadIsPickedCroppedAndUploaded() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		HeadImageAct act = pickAndCrop();
		Account.click(act, 1); // use this head
		assertTrue(Account.finished(act, 5000));
		assertEquals(6, shadowOf(act).getResultCode());
		assertNotNull(server.store().upload("/sto/icon/c/10001.jpg"));
		assertTrue(AppManager.getSession().getUserIconChild().endsWith("/sto/icon/c/10001.jpg"));
		assertTrue(new File(Constants.USER_ICON_DIR + "c.jpg").length() > 0);
	}

	@Test
	public void aHeadThatCannotBeUploadedStaysOnTheScreenAndSaysSo() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		HeadImageAct act = pickAndCrop();
		File head = new File(Constants.USER_ICON_DIR + "c.jpg");
		head.delete();
		int port = server.port();
		server.stop();
		// the proxy still points at the (now closed) server, as when the network is down
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Account.click(act, 1);
		Host.settle(1500);
		assertEquals("由于网络原因未能上传头像，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertTrue(!act.isFinishing());
		assertTrue(!head.exists());
	}
}
