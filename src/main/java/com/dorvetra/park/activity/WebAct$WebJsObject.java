package com.dorvetra.park.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dorvetra.purchase.PurchaseOrder;
import com.dorvetra.ui.ButtonState;
import com.dorvetra.ui.WebPageLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

public class WebAct$WebJsObject {
	final WebAct activity;

	private WebPageLayout webView;
	private Context context;

	public WebAct$WebJsObject(WebAct activity, Context context,
			WebPageLayout webView) {
		this.activity = activity;
		this.context = context;
		this.webView = webView;
	}

	@JavascriptInterface
	public void buyGoods(String goodsId, int price, int memberPrice,
			String goodsName) {
		activity.order = new PurchaseOrder(goodsName, goodsName, price
				/ (float) 100, memberPrice / (float) 100, goodsId);
		ButtonState state = new ButtonState();
		StringBuilder sb = new StringBuilder();
		if (AppManager.getSession().isMemberOfAny(Constants.DEFAULT_CODES)) {
			if (memberPrice > 0) {
				state.action2 = WebAct.CMD_OPEN_MEMBER_PAGE;
				state.enabled2 = true;
				sb.delete(0, sb.length());
				sb.append("￥");
				sb.append(memberPrice / 100);
				int r = memberPrice % 100;
				if (r != 0) {
					sb.append('.');
					if (r < 10) {
						sb.append('0').append(r);
					} else {
						sb.append(r);
					}
				}
				state.label2 = sb.append("购买").toString();
			} else {
				state.action2 = WebAct.CMD_BUY_MEMBER2;
				state.enabled2 = false;
				sb.delete(0, sb.length());
				sb.append("￥");
				sb.append(price / 100);
				int r = price % 100;
				if (r != 0) {
					sb.append('.');
					if (r < 10) {
						sb.append('0').append(r);
					} else {
						sb.append(r);
					}
				}
				state.label2 = sb.append("购买").toString();
			}
		} else {
			if (memberPrice <= 0 || memberPrice == price) {
				state.action2 = WebAct.CMD_BUY_MEMBER2;
				state.enabled2 = false;
				sb.delete(0, sb.length());
				sb.append("￥");
				sb.append(price / 100);
				int r = price % 100;
				if (r != 0) {
					sb.append('.');
					if (r < 10) {
						sb.append('0').append(r);
					} else {
						sb.append(r);
					}
				}
				state.label2 = sb.append("购买").toString();
			} else {
				// member price on the first button, regular price on the third
				state.action1 = WebAct.CMD_OPEN_MEMBER_PAGE;
				sb.delete(0, sb.length());
				sb.append("￥");
				sb.append(memberPrice / 100);
				int r = memberPrice % 100;
				if (r != 0) {
					sb.append('.');
					if (r < 10) {
						sb.append('0').append(r);
					} else {
						sb.append(r);
					}
				}
				state.label1 = sb.append("购买").toString();
				state.enabled1 = true;
				state.action3 = WebAct.CMD_BUY_MEMBER2;
				sb.delete(0, sb.length());
				sb.append("￥");
				sb.append(price / 100);
				r = price % 100;
				if (r != 0) {
					sb.append('.');
					if (r < 10) {
						sb.append('0').append(r);
					} else {
						sb.append(r);
					}
				}
				state.label3 = sb.append("购买").toString();
				state.enabled3 = false;
			}
		}
		webView.handler.obtainMessage(7, state)
				.sendToTarget();
	}

	@JavascriptInterface
	public void buyMember(int memberId, int year, int month) {
		if (memberId == 0)
			return;
		activity.goodsId = memberId;
		activity.yearPrice = year;
		activity.monthPrice = month;
		ButtonState state = new ButtonState();
		// --------year-------------------
		StringBuilder sb = new StringBuilder("￥");
		sb.append(year / 100);
		int r = year % 100;
		if (r != 0) {
			sb.append('.');
			if (r < 10) {
				sb.append('0').append(r);
			} else {
				sb.append(r);
			}
		}
		state.enabled3 = false;
		if (!AppManager.getSession().isMember(memberId)) {
			state.action3 = WebAct.CMD_BUY_YEARLY;
			state.label3 = sb.append("(年)购买").toString();
		} else {
			state.action3 = WebAct.CMD_RENEW_YEARLY;
			state.label3 = sb.append("(年)续费").toString();
		}
		sb = new StringBuilder("￥");
		sb.append(month / 100);
		r = month % 100;
		if (r != 0) {
			sb.append('.');
			if (r < 10) {
				sb.append('0').append(r);
			} else {
				sb.append(r);
			}
		}
		state.enabled1 = false;
		if (!AppManager.getSession().isMember(memberId)) {
			state.action1 = WebAct.CMD_BUY_MONTHLY;
			state.label1 = sb.append("(月)购买").toString();
		} else {
			state.action1 = WebAct.CMD_RENEW_MONTHLY;
			state.label1 = sb.append("(月)续费").toString();
		}
		webView.handler.obtainMessage(7, state)
				.sendToTarget();
	}

	@JavascriptInterface
	public void changeTitleColor(String color) {
		webView.handler.obtainMessage(8, color)
				.sendToTarget();
	}

	@JavascriptInterface
	public void findBook(String bookId) {
		if (bookId == null || bookId.equals("0"))
			return;
		if (AppManager.getInstance().getTracker().hasBook(bookId)) {
			webView.handler.obtainMessage(1,
					0xFFFF0000, WebAct.CMD_ID_BTN2, "立即阅读").sendToTarget();
		} else {
			webView.handler.obtainMessage(1,
					0xFFFF0000, WebAct.CMD_ID_BTN3, "到小熊书屋购买").sendToTarget();
		}
	}

	@JavascriptInterface
	public long getSuberId() {
		return AppManager.getSession().getSuberId();
	}

	@JavascriptInterface
	public void pay(String orderId, String goodsName, int payType, int price,
			int goodsId, int count, String redirectUrl, String callbackUrl) {
		PayRequest request = new PayRequest(activity);
		request.body = goodsName;
		request.callbackUrl = callbackUrl;
		request.count = count;
		request.period = goodsId;
		request.type = payType;
		request.fee = price;
		request.orderNo = orderId;
		request.payChannel = redirectUrl;
		activity.handler.obtainMessage(1, request)
				.sendToTarget();
	}

	@JavascriptInterface
	public void toReg() {
		activity.handler.obtainMessage(2).sendToTarget();
	}
}
