package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorvetra.stubserver.StubServer;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.util.AppManager;
import com.dorvetra.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** 网页 (WebAct): the member page with its JS bridge window.dorvetra, page links, buying through the pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class WebActTest {
	private static final String MEMBER_PAGE = "http://app2.storybook.example/member/1.html";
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

	/** The intent WebAct's own 会员 command sends. */
	private static WebAct open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAct.class);
		intent.putExtra("title", "会员");
		intent.putExtra("url", MEMBER_PAGE);
		intent.putExtra("jsEnabled", true);
		return Robolectric.buildActivity(WebAct.class, intent).setup().get();
	}

	private static WebView webView(WebAct act) {
		for (View v : ScreenTextsViews.all(act.getWindow().getDecorView()))
			if (v instanceof WebView)
				return (WebView) v;
		throw new AssertionError("no web view");
	}

	private static String screen(WebAct act) {
		return String.join("|", ScreenTexts.of(act.getWindow().getDecorView()));
	}

	@Test
	public void theMemberPagesOfferIsBoughtThroughThePayDialogAndStaysUnpaid() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		WebAct act = open();
		ShadowWebView page = shadowOf(webView(act));
		assertEquals(MEMBER_PAGE, page.getLastLoadedUrl());
		WebAct.WebJsObject js = (WebAct.WebJsObject) page.getJavascriptInterface("dorvetra");
		js.buyMember(1, 24000, 2800);
		Host.settle(200);
		assertTrue(screen(act), screen(act).contains("￥28(月)购买") && screen(act).contains("￥240(年)购买"));
		// the buy bar sits at the bottom of the page, inside the window
		assertTrue(Host.inWindow(act.getWindow().getDecorView().findViewById(1000 + WebAct.CMD_BUY_MONTHLY)));

		Account.click(act, 1000 + WebAct.CMD_BUY_MONTHLY);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("28.00元"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(800);
		assertTrue(screen(act), screen(act).contains("支付失败"));
		assertTrue(server.requests().contains("POST www.picturetales.example/getOutTradeNo.php"));
		assertEquals("", server.store().findAccount("xingbao").activeMembers(System.currentTimeMillis()).replace("3", ""));
	}

	@Test
	public void aGuestWhoBuysIsShownTheLoginPrompt() throws Exception {
		WebAct act = open();
		WebAct.WebJsObject js = (WebAct.WebJsObject) shadowOf(webView(act)).getJavascriptInterface("dorvetra");
		js.buyMember(1, 24000, 2800);
		Host.settle(200);
		Account.click(act, 1000 + WebAct.CMD_BUY_YEARLY);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(800);
		assertTrue(screen(act), screen(act).contains("为了您的财产安全，请您登录之后再执行该操作。"));
		Account.click(act, 2);
		assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pageLinksOpenTheBookOrLeaveTheApp() throws Exception {
		WebAct act = open();
		WebView web = webView(act);
		ShadowWebView page = shadowOf(web);
		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://site.example/a/b/b1002");
		Host.settle(100);
		assertTrue(screen(act), screen(act).contains("到小熊书屋购买"));
		Account.click(act, 11);
		Intent book = shadowOf(act).getNextStartedActivity();
		assertEquals(OpenBookAct.class.getName(), book.getComponent().getClassName());
		assertEquals("b1002", book.getStringExtra("com.dorvetra.park.BOOK_ID"));

		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.kidspark.example/about.html#out");
		Intent out = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://www.kidspark.example/about.html", out.getDataString());

		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://app2.storybook.example/member/2.html");
		assertEquals("http://app2.storybook.example/member/2.html", page.getLastLoadedUrl());
	}

	@Test
	public void thePagesFindBookButtonOpensTheBook() throws Exception {
		WebAct act = open();
		WebAct.WebJsObject js = (WebAct.WebJsObject) shadowOf(webView(act)).getJavascriptInterface("dorvetra");
		js.findBook("b1002");
		Host.settle(100);
		assertTrue(screen(act), screen(act).contains("到小熊书屋购买"));
		Account.click(act, 1000 + WebAct.CMD_ID_BTN3);
		Intent book = shadowOf(act).getNextStartedActivity();
		assertEquals(OpenBookAct.class.getName(), book.getComponent().getClassName());
		assertEquals("b1002", book.getStringExtra("com.dorvetra.park.BOOK_ID"));
	}

	@Test
	public void goodsAskForTheShippingFormWhichNeedsANameBeforeThePayDialog() throws Exception {
		assertTrue(Host.signIn("xingbao", "123456"));
		WebAct act = open();
		WebAct.WebJsObject js = (WebAct.WebJsObject) shadowOf(webView(act)).getJavascriptInterface("dorvetra");
		js.buyGoods("g01", 5000, 0, "绘本礼盒");
		Host.settle(200);
		assertTrue(screen(act), screen(act).contains("￥50购买"));
		Account.click(act, 1000 + WebAct.CMD_BUY_MEMBER2);
		View submit = null;
		for (View v : ScreenTextsViews.all(act.formLayout))
			if (v instanceof StyledLabelView && "提交订单".equals(((StyledLabelView) v).text))
				submit = v;
		submit.performClick();
		assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());

		act.nameEdit.setText("王小宝");
		act.addressEdit.setText("北京市海淀区1号");
		act.mobileEdit.setText("13800000001");
		submit.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString(), shadowOf(dialog).getMessage().toString().contains("50.00元"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(800);
		String page = String.join("|", ScreenTexts.of(act.webView));
		assertTrue(page, page.contains("支付失败"));
		assertTrue(server.requests().contains("POST www.picturetales.example/getOutTradeNo.php"));
		assertTrue(AppManager.getSession().profileJson.contains("北京市海淀区1号"));
	}
}
