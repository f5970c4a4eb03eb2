/*
 * Hosts a web page named by the launching intent, and swaps the content view among that page, a
 * login prompt and a delivery-info form, with the `state` field recording which one is shown. The
 * WebPageLayout reports user actions through the PageListener callbacks. onLink, and findBook on
 * the JS bridge, record a pending action and book id, and a later onButton uses them to open the
 * book screen. When the intent sets jsEnabled, the nested WebJsObject becomes the page's bridge.
 * It stores membership goods and prices on this activity, turns cent amounts into button labels
 * and posts a ButtonState to the layout; onButton then starts payment with the stored prices.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.pay.RechargeDialogs;
import com.dorvetra.purchase.PurchaseOrder;
import com.dorvetra.ui.ButtonState;
import com.dorvetra.ui.PageListener;
import com.dorvetra.ui.PromptOverlay;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.WebPageLayout;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAct extends BaseActivity implements PageListener {
	
	/**
	 * Command ids that the layout passes back to onButton. Ids 0–2 all act on the pending book
	 * action, and 5–10 choose the info form, the member page or one of the four membership
	 * purchases.
	 */
	public static final int CMD_ID_BTN1 = 0;
	public static final int CMD_ID_BTN2 = 1;
	public static final int CMD_ID_BTN3 = 2;
	public static final int CMD_BUY_MEMBER2 = 5;
	public static final int CMD_OPEN_MEMBER_PAGE = 6;
	public static final int CMD_BUY_MONTHLY = 7;
	public static final int CMD_RENEW_MONTHLY = 8;
	public static final int CMD_BUY_YEARLY = 9;
	public static final int CMD_RENEW_YEARLY = 10;
	/**
	 * Intent extra holding the animation id that onBack passes to finishWithTransition; it stays 0
	 * when the extra is absent.
	 */
	public static final String FINISH_ANIM_EXTRA  = "finishAni";

	WebPageLayout webView;
	private String pageTitle;
	/**
	 * Set by onLink and findBook, and cleared by onButton after button 1, 2 or 3; null means a
	 * button press does nothing.
	 */
	private String pendingData = null;
	/**
	 * 'b' marks pendingData as a book id, and onLink's 'a' marks a package id. Only 'b' makes
	 * onButton open a book.
	 */
	private char actionType = 'b';
	int finishAnim = 0;
	private boolean hasBook = false;

	/**
	 * Created on the first showProgress, reused by later calls, and dismissed in onDestroy.
	 */
	ProgressDialog progressDialog;

	/**
	 * Receives the bridge's pay (what 1) and toReg (what 2) messages. Bridge methods are called
	 * off the main thread, so this work is posted here rather than run directly.
	 */
	WebActHandler handler = new WebActHandler(this);

	/**
	 * When msg is non-null it wins, and msgId is only resolved when msg is null. The dialog cannot
	 * be cancelled by the user, and a repeat call only changes the text of a dialog already
	 * showing.
	 */
	void showProgress(String msg,int msgId){
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg==null ? getString(msgId) : msg);
		if(!progressDialog.isShowing())progressDialog.show();
	}

	/**
	 * Price arrives in cents and is passed in yuan, e.g. 1990 becomes 19.9. The redirect and
	 * callback URLs go to the PurchaseCallback.
	 */
	final void startPurchase(String description, String goodsName, int price, int type, int goodsId, int count,
			String redirectUrl, String callbackUrl){
		RechargeDialogs.pay(this, AppManager.getSession().getSuberId(), description, goodsName, price/100f,
				type, new PurchaseCallback(this, redirectUrl, callbackUrl), goodsId, null, null);
	}
	
	/**
	 * Start URL from the intent, kept so loadPage can tell a return to the first page from
	 * navigation to another URL.
	 */
	String pageUrl;

	/** Loads u in the page; the start url (or none) reloads the page as first opened. */
	final void loadPage(String u){
		if(u == null || u.equals(pageUrl)) webView.loadPage();
		else webView.loadUrl(u);
	}

	/**
	 * Does nothing if no dialog was ever created or it is already hidden.
	 */
	final void dismissProgress(){
		if(progressDialog != null)if(progressDialog.isShowing())progressDialog.dismiss();
	}
	/**
	 * Built on the first showLoginPrompt and reused afterwards, so the views keep their first
	 * layout.
	 */
	private XbLayout loginLayout;
	// which view is shown: the web page, the login prompt or the info form
	int STATE_WEB = 0;
	private int STATE_LOGIN = 1;
	private int STATE_FORM = 2;
	/**
	 * onKeyDown reads this: from the login or form state, back returns to the web page rather than
	 * navigating it.
	 */
	int state = STATE_WEB;
	/**
	 * All children are placed with explicit layout calls. Sizes are design pixels times the width
	 * scale, so a scale of 1.5 gives 150 px buttons and 30 px margins.
	 */
	final void showLoginPrompt(){
		final WebViewSwitchListener listener = new WebViewSwitchListener(this);
		if(loginLayout == null){
			loginLayout = new XbLayout(this);
			loginLayout.setBackgroundColor(0xFFF5F5F5);
			loginLayout.setScrollContainer(true);
			loginLayout.setVerticalScrollBarEnabled(true);
			TitleBar bar = new TitleBar(this, new LoginTitleListener(this));
			bar.setTitle("您还没有登录");
			bar.setBackgroundColor(0xFFFF6600);
			bar.layout(0,0,AppManager.getScreenWidth(this),TitleBar.titleBarWidth);
			loginLayout.addView(bar);
			float scale = AppManager.getScaleWidth(this);
			int h = Math.round(100*scale);
			int mX = Math.round(20*scale);
			int mY = Math.round(20*scale);
			int y = TitleBar.titleBarWidth + mY;
			int x = AppManager.getScreenWidth(this)-mX;
			// the message fills the space above the two buttons
			int endY = AppManager.getScreenHeight(this) - h*2 - mY*2;
			TextView text = new TextView(this);
			text.setText("为了您的财产安全，请您登录之后再执行该操作。");
			text.setWidth(x-mX);
			// Example with screen 1080×1920, scale 1.5 and a 120 px title bar: y = 150 and endY =
			// 1920 − 300 − 60 = 1560, so the message is 1410 px tall and the buttons fill
			// 1560–1710 and 1740–1890.
			text.setHeight(endY-y);
			text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -1);
			text.setLayoutParams(params);
			text.setTextColor(0xFF666666);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46*scale);
			text.layout(mX, y, x, endY);
			loginLayout.addView(text);
			y = endY;
			StyledLabelView loginButton = new StyledLabelView(this);
			loginButton.setOnClickListener(listener);
			// Ids 2 and 3 let the shared WebViewSwitchListener tell the login button from the back
			// button.
			loginButton.setId(2);
			loginButton.cornerRadius = 10;
			loginButton.text = "立即登录";
			loginButton.textSize = 46*scale;
			loginButton.textColor = Color.WHITE;
			loginButton.subText = null;
			loginButton.backgroundColor = 0xFFCC0014;
			loginButton.gravity = Gravity.CENTER;
			loginButton.setBorders( 0, 1, 1, 1, 1);
			loginButton.padding = 0;
			loginButton.setHilighted(0xFF0066CC);
			loginButton.layout(mX, y, x, y+h);
			loginLayout.addView(loginButton);
			y += h+mY;
			// The copy keeps the login button's size and style, and only the id, text, colour and
			// listener are replaced.
			StyledLabelView backButton = loginButton.copy();
			backButton.setOnClickListener(listener);
			backButton.setId(3);
			backButton.text = "返回";
			backButton.backgroundColor = 0xFF33CC33;
			backButton.layout(mX, y, x, y+h);
			loginLayout.addView(backButton);
		}
		// The state is set before the view swap so that a back press during the prompt returns to
		// the page.
		state = STATE_LOGIN;
		setContentView(loginLayout);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		titleColor = intent.getIntExtra("titleColor",0xFFCC0014);
		pageTitle = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		pageUrl = url;
		String optionTitle = null;
		String optionUrl = null;
		if(intent.hasExtra("optionTitle")){
			optionTitle = intent.getStringExtra("optionTitle");
			optionUrl = intent.getStringExtra("optionUrl");
		}
		if(intent.hasExtra(FINISH_ANIM_EXTRA)){
			finishAnim = intent.getIntExtra(FINISH_ANIM_EXTRA, 0);
		}
		webView = new WebPageLayout(this,this,titleColor,pageTitle,url,optionTitle,optionUrl);
		// The bridge is installed only on request; the member page opened from onButton always
		// asks for it.
		if(intent.getBooleanExtra("jsEnabled", false)){
			webView.setJsObject(new WebJsObject(this, this, webView));
		}
		// Defaults to true when the extra is missing.
		webView.allowBackNavigation = intent.getBooleanExtra("useHistory", true);
		webView.loadPage();
		setContentView(webView);
	}
	
	/**
	 * Created once with formLayout, then refilled from the session profile every time the form is
	 * shown.
	 */
	EditText nameEdit;
	EditText addressEdit;
	EditText mobileEdit;
	EditText postcodeEdit;
	/**
	 * Written by the bridge's buyMember. Prices are in cents, and a goodsId above 0 is required
	 * before any membership purchase command acts.
	 */
	int goodsId;
	int yearPrice;
	int monthPrice;
	/**
	 * Replaced on every buyGoods call from the page.
	 */
	PurchaseOrder order;
	private int titleColor;
	XbLayout formLayout;
	
	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}
	
	/**
	 * The layout and its fields are built only on the first call; later calls just refill the
	 * fields and show the form again.
	 */
	final void showInfoForm(boolean renew){
		final FormClickListener listener = new FormClickListener(this,renew);
		if(formLayout == null){
			formLayout = new XbLayout(this);
			formLayout.setBackgroundColor(0xFFF5F5F5);
			formLayout.setScrollContainer(true);
			formLayout.setOnClickListener(listener);
			formLayout.setVerticalScrollBarEnabled(true);
			TitleBar bar = new TitleBar(this, new FormTitleListener(this));
			bar.title = "信息确认";
			bar.setBackgroundColor(0xFFFF6600);
			bar.layout(0,0,AppManager.getScreenWidth(this),TitleBar.titleBarWidth);
			formLayout.addView(bar);
			float scale = AppManager.getScaleWidth(this);
			int h = Math.round(100*scale);
			int mX = Math.round(20*scale);
			int mY = Math.round(20*scale);
			int y = TitleBar.titleBarWidth + mY;
			int x = AppManager.getScreenWidth(this)-mX;
			int padding = Math.round(20*scale);
			StyledLabelView formItem = new StyledLabelView(this);
			formItem.text = "姓名";
			formItem.textSize = 46*scale;
			formItem.textColor = 0xFF666666;
			formItem.subText = "*";
			formItem.subTextSize = 36*scale;
			formItem.subTextColor = Color.RED;
			formItem.backgroundColor = 0xFFFFFFFF;
			formItem.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			formItem.setBorders(0xFF888888, 1, 1, 1, 0);
			formItem.padding = padding;
			formItem.layout(mX,y,x,y+h);
			formLayout.addView(formItem);
			// each edit box starts right after its label's text
			int editX = padding*2+mX+Math.round(formItem.getTextWidth());
			int endX = x-padding;
			nameEdit = new EditText(this);
			nameEdit.setWidth(endX-editX);
			nameEdit.setHeight(h);
			nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46*scale);
			nameEdit.setTextColor(0xFF5ABBF6);
			nameEdit.setHint("请填写真实姓名");
			nameEdit.setSingleLine();
			nameEdit.setGravity(Gravity.CENTER_VERTICAL);
			nameEdit.setBackgroundResource(0);
			nameEdit.layout(editX,y,endX,y+h);
			formLayout.addView(nameEdit);

			y+=h;
			StyledLabelView addressItem = formItem.copy();
			addressItem.text = "地址";
			// The address row is three rows tall so that its multi-line field, limited to 5 lines,
			// has room.
			addressItem.layout(mX,y,x,y+h*3);
			formLayout.addView(addressItem);
			// Example with scale 1 and a 92 px label text: editX = 40 + 20 + 92 = 152, so the
			// field spans from there to endX.
			editX = padding*2+mX+Math.round(addressItem.getTextWidth());
			addressEdit = new EditText(this);
			addressEdit.setWidth(endX-editX);
			addressEdit.setHeight(h);
			addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46*scale);
			addressEdit.setTextColor(0xFF5ABBF6);
			addressEdit.setHint("请输入收货人详细地址");
			addressEdit.setMaxLines(5);
			addressEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			addressEdit.setGravity(Gravity.CENTER_VERTICAL);
			addressEdit.setBackgroundResource(0);
			addressEdit.layout(editX,y,endX,y+h*3);
			formLayout.addView(addressEdit);

			y+=h*3;
			StyledLabelView mobileItem = addressItem.copy();
			mobileItem.text = "手机";
			mobileItem.layout(mX,y,x,y+h);
			formLayout.addView(mobileItem);
			editX = Math.round(mobileItem.getTextWidth())+(padding*2+mX);
			mobileEdit = new EditText(this);
			mobileEdit.setWidth(endX-editX);
			mobileEdit.setHeight(h);
			mobileEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46*scale);
			mobileEdit.setTextColor(0xFF5ABBF6);
			mobileEdit.setHint("您的常用手机号");
			mobileEdit.setSingleLine();
			mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			mobileEdit.setGravity(Gravity.CENTER_VERTICAL);
			mobileEdit.setBackgroundResource(0);
			mobileEdit.layout(editX,y,endX,y+h);
			formLayout.addView(mobileEdit);

			y+=h;
			StyledLabelView postcodeItem = addressItem.copy();
			postcodeItem.text = "邮编";
			postcodeItem.subText = null;
			postcodeItem.setBorders(0xFF888888,1,1,1,1);
			postcodeItem.layout(mX,y,x,y+h);
			formLayout.addView(postcodeItem);
			editX = Math.round(postcodeItem.getTextWidth())+(padding*2+mX);
			postcodeEdit = new EditText(this);
			postcodeEdit.setWidth(endX-editX);
			postcodeEdit.setHeight(h);
			postcodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46*scale);
			postcodeEdit.setTextColor(0xFF5ABBF6);
			postcodeEdit.setHint("请填写正确的邮政编码");
			postcodeEdit.setSingleLine();
			postcodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			postcodeEdit.setGravity(Gravity.CENTER_VERTICAL);
			postcodeEdit.setBackgroundResource(0);
			postcodeEdit.layout(editX,y,endX,y+h);
			formLayout.addView(postcodeEdit);
			//------------------尾部提示---------------//
			y+=h;
			StyledLabelView hintItem = new StyledLabelView(this);
			hintItem.text = "请输入完整后点击『提交订单』按钮";
			// Works out to 36.8 design pixels, smaller than the 46 used by the rows.
			hintItem.textSize = 23*1.6f*scale;
			hintItem.textColor = Color.RED;
			hintItem.gravity = Gravity.CENTER;
			hintItem.padding = padding;
			// The hint strip is 0.8 of a row high, cast down to whole pixels.
			int endY = (int)(y+h*0.8f);
			hintItem.layout(mX,y,x,endY);
			formLayout.addView(hintItem);
			//---------------------------------//
			int t = endY+2*mY;
			StyledLabelView submitItem = formItem.copy();
			submitItem.setOnClickListener(listener);
			submitItem.cornerRadius = 10;
			submitItem.text = "提交订单";
			submitItem.textColor = Color.WHITE;
			submitItem.subText = null;
			submitItem.backgroundColor = 0xFFCC0014;
			submitItem.gravity = Gravity.CENTER;
			submitItem.setBorders(0, 1, 1, 1, 1);
			submitItem.padding = 0;
			submitItem.setHilighted(0xFF0066CC);
			submitItem.layout(mX,t,x,t+h);
			formLayout.addView(submitItem);
		}
		// Only the keys name, addr, mdn and postcode are read. A missing key leaves that field's
		// current text, and malformed JSON is logged with every field left as it was.
		if(AppManager.getSession().profileJson != null){
			try {
				JSONObject info = new JSONObject(AppManager.getSession().profileJson);
				if(info.has("name"))nameEdit.setText(info.getString("name"));
				if(info.has("addr"))addressEdit.setText(info.getString("addr"));
				if(info.has("mdn"))mobileEdit.setText(info.getString("mdn"));
				if(info.has("postcode"))postcodeEdit.setText(info.getString("postcode"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		state = STATE_FORM;
		setContentView(formLayout);
	}

	@Override
	protected void onResume() {
		// The prompt overlay is attached again on every resume, and its result replaces the
		// layout's pageController.
		webView.pageController = PromptOverlay.show(webView, this);
		super.onResume();
	}
	
	/**
	 * Cents become yuan for the dialog, and the type code is 1 for yearly and 3 for monthly.
	 * WebPayCallback receives the renew flag, and goodsId is the member id last given to
	 * buyMember.
	 */
	private void showMemberPurchase(boolean renew, boolean yearly){
		String desc = renew ? "会员续费" : "会员购买";
		String goods = yearly ? "小熊天地会员资格(年)" : "小熊天地会员资格(月)";
		RechargeDialogs.pay(this, AppManager.getSession().getSuberId(), desc,
				goods, yearly ? yearPrice/100f : monthPrice/100f, yearly ? 1 : 3,
				new WebPayCallback(this, renew), goodsId, null, null);
	}

	@Override
	public void onBack() {
		// Finishes with the animation read from the intent, or 0.
		finishWithTransition(finishAnim);
	}

	@Override
	public void onLink(char type, String data) {
		actionType = type;
		pendingData = data;
		switch(type){
		case 'b':
			hasBook = AppManager.getInstance().getTracker().hasBook(pendingData);
			if(hasBook){
				webView.handler.obtainMessage(4,"立即阅读").sendToTarget();
				break;
			}
			webView.handler.obtainMessage(4,"到小熊书屋购买").sendToTarget();
			break;
		case 'a':
			Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+data));
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try{
				startActivity(it);
			}catch(ActivityNotFoundException e){
				Toast.makeText(this,"没有安装有效的应用商店哦~", Toast.LENGTH_SHORT).show();
			}
			break;
		default:break;
		}
	}

	@Override
	public void onButton(int cmd) {
		switch(cmd){
		case CMD_ID_BTN2:
		case CMD_ID_BTN3:
		case CMD_ID_BTN1:
			if(pendingData != null){
				if(actionType == 'b'){
					Intent intent = new Intent(this, OpenBookAct.class);
					intent.putExtra("com.dorvetra.park.BOOK_ID", pendingData);
					intent.putExtra("com.dorvetra.park.TO_STORE", true);
					startWithTransition(intent,3);
				}
				pendingData = null;
			}
			break;
		case CMD_BUY_MEMBER2:
			showInfoForm(false);
			break;
		case CMD_OPEN_MEMBER_PAGE:{
			// Members of any default code go to the renewal form. Everyone else gets a new
			// instance of this activity on the member page, with JS enabled and the current title
			// colour.
			if(AppManager.getSession().isMemberOfAny(Constants.DEFAULT_CODES)){
				showInfoForm(true);
				break;
			}
			Intent intent = new Intent(this, WebAct.class);
			intent.putExtra("title", "会员");
			StringBuilder sb = new StringBuilder();
			sb.append("http://app2.storybook.example/").append("member/").append(Constants.DEFAULT_CODES[0]).append(".html");
			intent.putExtra("url", sb.toString());
			intent.putExtra("titleColor", titleColor);
			intent.putExtra("jsEnabled", true);
			startActivity(intent);
			}break;
		case CMD_BUY_MONTHLY:
			// Ignored until buyMember has supplied a non-zero member id.
			if (goodsId > 0) {
				showMemberPurchase(false, false);
			}
			break;
		case CMD_RENEW_MONTHLY:
			if (goodsId > 0) {
				showMemberPurchase(true, false);
			}
			break;
		case CMD_BUY_YEARLY:
			if (goodsId > 0) {
				showMemberPurchase(false, true);
			}
			break;
		case CMD_RENEW_YEARLY:
			if (goodsId > 0) {
				showMemberPurchase(true, true);
			}
			break;
		default:break;
		}
	}

	@Override
	public void onUrl(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try{
			startActivity(intent);
		}catch(ActivityNotFoundException e){
			e.printStackTrace();
		}
	}

	@Override
	public String getPageName() {
		return "网页";
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent evt) {
		if(evt.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(state == STATE_WEB){
				webView.handleBack();
			}else{
				state = STATE_WEB;
				setContentView(webView);
			}
			return true;
		}
		return false;
	}

	/** The page's JS bridge, window.dorvetra. */
		public static class WebJsObject {
		/**
		 * Bridge methods write the activity's order, goods and pending fields directly, from the
		 * bridge's calling thread.
		 */
		final WebAct activity;

		private WebPageLayout webView;
		private Context context;

		public WebJsObject(WebAct activity, Context context,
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
			activity.actionType = 'b';
			activity.pendingData = bookId;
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
}
