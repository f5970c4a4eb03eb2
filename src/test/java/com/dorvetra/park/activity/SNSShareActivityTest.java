package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorvetra.common.ShareContent;
import com.dorvetra.park.wxapi.WXEntryActivity;
import com.dorvetra.stubserver.Store;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 分享方式选择 (SNSShareActivity.share from a book's detail page): the chosen app's outcome reaches the caller and the server. */
@RunWith(RobolectricTestRunner.class)
public class SNSShareActivityTest {
	private StubServer server;
	private final List<String> heard = new ArrayList<>();
	/** The caller's callback (BookStoreBDetailAct passes its own). */
	private final ShareCallback caller = new ShareCallback() {
		public void onShareSuccess(int type) { heard.add("done " + type); }
		public void onShareCancel(int type) { heard.add("cancelled " + type); }
		public void onShareError(int type, int code, String message) { heard.add("failed " + type); }
		public void onClientUnavailable(int type) { heard.add("no client " + type); }
	};

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Host.checkIn();
	}

	@After
	public void tearDown() {
		WXAPIFactory.setShareOutcome(BaseResp.ErrCode.ERR_USER_CANCEL);
		WXAPIFactory.setClientInstalled(true);
		Tencent.setShareOutcome(Tencent.SHARE_CANCELLED);
		server.stop();
	}

	/** Opens the chooser for book b1001 as the detail page does and taps one app. */
	private SNSShareActivity shareVia(int button) {
		Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
		SNSShareActivity.share(detail, new ShareContent(1, "b1001", "小熊过生日", "小熊的生日会",
				"http://www.picturebooks.example/z/w/b1001.html", null), caller);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		SNSShareActivity share = Robolectric.buildActivity(SNSShareActivity.class, chooser).setup().get();
		Account.click(share, button);
		return share;
	}

	private String reports() {
		StringBuilder sb = new StringBuilder();
		for (Store.Note n : server.store().notes("share"))
			sb.append(n.fields).append(';');
		return sb.toString();
	}

	@Test
	public void aWeChatShareIsCancelledUnlessWeChatSaysDone() throws Exception {
		SNSShareActivity share = shareVia(2);
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(share).getNextStartedActivity()).setup();
		Host.settle(600);
		assertEquals("[cancelled 1]", heard.toString());
		assertTrue(share.isFinishing());
		assertTrue(reports(), reports().contains("{t=1, i=b1001, s=1, r=0}"));

		WXAPIFactory.setShareOutcome(BaseResp.ErrCode.ERR_OK);
		share = shareVia(3);
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(share).getNextStartedActivity()).setup();
		Host.settle(600);
		assertEquals("[cancelled 1, done 2]", heard.toString());
		assertTrue(reports(), reports().contains("{t=1, i=b1001, s=2, r=1}"));
	}

	@Test
	public void qqAndQZoneReportTheirOwnTypeAndAMissingClientIsSaid() throws Exception {
		Tencent.setShareOutcome(Tencent.SHARE_COMPLETE);
		shareVia(6);
		Host.settle(600);
		shareVia(4);
		Host.settle(600);
		assertEquals("[done 3, done 5]", heard.toString());
		assertTrue(reports(), reports().contains("s=3, r=1") && reports().contains("s=5, r=1"));

		WXAPIFactory.setClientInstalled(false);
		SNSShareActivity share = shareVia(2);
		Host.settle(300);
		assertEquals("no client 1", heard.get(2));
		assertTrue(share.isFinishing());
	}
}
