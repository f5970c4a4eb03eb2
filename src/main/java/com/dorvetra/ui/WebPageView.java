/*
 * Builds an Android embedded-web screen: a title bar, a JavaScript-enabled WebView, a bottom tip
 * strip, a centred loading spinner, a confirm/cancel bottom sheet over a full-screen overlay, and
 * a menu, all positioned once in the constructor with absolute screen coordinates. Clicks from the
 * overlay, buttons, tip and menu all arrive at onClick, which either hides the confirm sheet or
 * forwards an index to the WebPageListener. Title-bar options go through onOptionSelected, which
 * goes back in web history, closes through the listener, or loads the fallback URL. The
 * confirmShown flag keeps toggleConfirm in step with showConfirm and hideConfirm.
 */
package com.dorvetra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 通用的内嵌网页的view，通过Handler接收消息来操作界面
 */
@SuppressLint("ViewConstructor")
public class WebPageView extends ViewGroup implements View.OnClickListener,OptionCallback {
	/**
	 * 提供给js的接口对象名
	 */
	private final static String appName = "dorvetra";
	/**
	 * 外跳链接的后缀标识
	 */
	private final static String jsBridgeSuffix = "#out";
	private String url;
	/**
	 * 标题栏附加按钮对应的跳转地址
	 */
	private String fallbackUrl;
	private WebPageListener listener;
	private static final int TIP_HEIGHT_DP = 120;
	private static final int TIP_TEXT_SIZE_DP = 72;
	private static final int LOADING_SIZE_DP = 96;
	public static final int backButtonId = 10;
	public static final int confirmButtonId = 11;
	public static final int cancelButtonId = 12;
	public static final int menuIdOffset=1000;
	public static final int menuIdLimit = 2000;
	public static final int messageShowTip = 1;
	public static final int messageShowLoading = 2;
	public static final int messageHideLoading = 3;
	public static final int messageShowConfirm = 4;
	public static final int messageHideConfirm = 5;
	public static final int messageLoadPage = 6;
	public static final int messageShowMenu = 7;
	public static final int messageSetColor = 8;
	/**
	 * 按钮的高度
	 */
	public static final int BUTTON_HEIGHT_DP = 100;
	public static final int MARGIN_X_DP = 20;
	public static final int MARGIN_Y_DP = 20;
	public static final int CONFIRM_TEXT_SIZE_DP = 46;
	public static final int PANEL_HEIGHT_DP = 300;
	
	/**
	 * 网页显示
	 */
	WebView webView;
	final LabelView2 tipView;
	final ProgressBar loadingBar;
	
	public boolean webBackEnabled = true;
	boolean loadFailed = false;
	LabelView2 overlay;
	LabelView2 bottomPanel;
	LabelView2 confirmButton;
	LabelView2 cancelButton;
	private boolean confirmShown = false;
	VipButtonsView menu;
	public WebPageHandler handler = new WebPageHandler(this);
	public TitleBarView titleBar;
	/**
	 * 对话框
	 */
	public MessageDialog dialog;
	
	/**
	 * @param act					当前activity
	 * @param listener	网页事件接口处理者
	 * @param optColor	标题颜色
	 * @param text			标题栏显示的文字
	 * @param url			要显示的链接
	 * @param fallbackText	标题栏附加按钮的文字
	 * @param fallbackUrl	标题栏附加按钮对应的url
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public WebPageView(Activity act,WebPageListener listener,int optColor,String text,String url,String fallbackText,String fallbackUrl) {
		super(act.getApplicationContext());
		this.listener = listener;
		this.url = url;
		this.fallbackUrl = fallbackUrl;
		int w = ScreenUtil.screenWidth;
		int h = ScreenUtil.screenHeight;
		setBackgroundColor(0xffffffff);
		titleBar = new TitleBarView(this);
		titleBar.setBackgroundColor(optColor);
		titleBar.setTitle(text);
		if (fallbackText!=null) titleBar.text = fallbackText;
		titleBar.layout(0, 0, w, TitleBarView.barHeight);
		addView(titleBar);
		webView = new WebView(act);
		webView.setWebViewClient(new WebPageViewClient(this, listener, act, fallbackUrl, fallbackText));
		webView.setWebChromeClient(new WebPageChromeClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAppCacheEnabled(true);
		
		// A title colour whose alpha byte is zero gives a transparent bar, so the page starts at
		// y=0 under it; otherwise it starts below the bar's height.
		webView.layout(0, (optColor&0xff000000)==0?0:TitleBarView.barHeight, w, h);
		addView(webView);
		// The title bar was added before the WebView, so it is raised to stay drawn above a page
		// that may overlap it.
		titleBar.bringToFront();
		//
		tipView = new LabelView2(act);
		tipView.backgroundColor = 0xffff0000;
		tipView.textColor = 0xffffffff;
		tipView.textSize = ScreenUtil.toPixelsFloat(TIP_TEXT_SIZE_DP);
		tipView.setHilighted(0xff0066cc);
		// The tip occupies a strip of TIP_HEIGHT_DP (converted to pixels) along the bottom edge of
		// the screen.
		tipView.layout(0, h-ScreenUtil.toPixels(TIP_HEIGHT_DP), w, h);
		tipView.setVisibility(GONE);
		tipView.setOnClickListener(this);
		addView(tipView);
		//
		loadingBar = new ProgressBar(act.getApplicationContext(),null,android.R.attr.progressBarStyleLarge);
		loadingBar.setIndeterminate(true);
		loadingBar.setVisibility(GONE);
		float length = ScreenUtil.toPixelsFloat(LOADING_SIZE_DP);
		// The spinner is centred horizontally, and vertically within the height left after the
		// title bar; for example, w=1080 and length=288 give x=(1080-288)/2=396.
		float _x =(w-length)/2;
		int x = Math.round(_x);
		float _y =(h-TitleBarView.barHeight-length)/2;
		int y = Math.round(_y);
		loadingBar.layout(x, y, Math.round(_x+length), Math.round(_y+length));//图标在正中间显示
		addView(loadingBar);
		
		confirmShown = false;
		int buttonHeight = ScreenUtil.toPixels(BUTTON_HEIGHT_DP);
		int marginX = ScreenUtil.toPixels(MARGIN_X_DP);
		int marginY = ScreenUtil.toPixels(MARGIN_Y_DP);
		int panelHeight = ScreenUtil.toPixels(PANEL_HEIGHT_DP);
		int panelTop;//底部面板的顶部位置
		overlay = new LabelView2(act);
		overlay.setOnClickListener(this);
		// The overlay shares the back id, so tapping the dimmed area outside the sheet dismisses
		// the confirm panel through onClick.
		overlay.setId(backButtonId);
		overlay.layout(0, 0, w, h);
		overlay.setVisibility(GONE);
		addView(overlay);
		bottomPanel = new LabelView2(act);
		bottomPanel.passThroughTouch = true;
		bottomPanel.backgroundColor = Color.WHITE;
		bottomPanel.cornerRadius = 10.0F;
		bottomPanel.setShadow(2, 0, -2,Color.BLACK);
		// The panel is inset by 2 px on each side and extends 10 px past the bottom edge, which
		// places its lower rounded corners off-screen.
		bottomPanel.layout(2, h-panelHeight, w-2, h+10);
		bottomPanel.setVisibility(GONE);
		addView(bottomPanel);
		panelTop = h-panelHeight;
		// This centres both buttons and the gap between them inside the panel; with 300, 100 and
		// 20 px it gives (300-200-20)/2=40, so confirm starts 40 px below panelTop and cancel 160
		// px below it.
		int cTop = (panelHeight-buttonHeight*2-marginY)/2+panelTop;
		confirmButton = new LabelView2(act);
		confirmButton.setOnClickListener(this);
		confirmButton.setId(11);
		confirmButton.cornerRadius = 10.0F;
		confirmButton.text = "确认";
		confirmButton.textSize = ScreenUtil.toPixelsFloat(CONFIRM_TEXT_SIZE_DP);
		confirmButton.textColor = Color.WHITE;
		confirmButton.subText = null;
		confirmButton.backgroundColor = Color.rgb(204, 0, 20);
		confirmButton.gravity = Gravity.CENTER;
		confirmButton.setBorderStyle(0, 1111);
		confirmButton.padding = 0;
		confirmButton.setHilighted(0xff0066cc);
		confirmButton.layout(marginX, cTop, w-marginX, cTop+buttonHeight);
		confirmButton.setVisibility(GONE);
		addView(confirmButton);
		// The cancel button is created from confirmButton via copy(), then gets its own listener,
		// id, text, colour and position.
		cancelButton = confirmButton.copy();
		cancelButton.setOnClickListener(this);
		cancelButton.setId(cancelButtonId);
		cancelButton.text = "取消";
		cancelButton.backgroundColor = 0xff33cc33;
		cTop+=buttonHeight+marginY;
		cancelButton.layout(marginX, cTop, w-marginX, cTop+buttonHeight);
		cancelButton.setVisibility(GONE);
		addView(cancelButton);
		menu = new VipButtonsView(act);
		menu.setVisibility(GONE);
		menu.setOnClickListener(this);
		addView(menu);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
	//显示确认面板
	void showConfirm(String text) {
		// The caller's text replaces the confirm label each time the panel is shown.
		confirmButton.text = text;
		overlay.setVisibility(VISIBLE);
		bottomPanel.setVisibility(VISIBLE);
		confirmButton.setVisibility(VISIBLE);
		cancelButton.setVisibility(VISIBLE);
		// Only this method and hideConfirm change confirmShown, so toggleConfirm can rely on it.
		confirmShown = true;
	}
	//隐藏确认面板
	final void hideConfirm(){
		overlay.setVisibility(GONE);
		bottomPanel.setVisibility(GONE);
		confirmButton.setVisibility(GONE);
		cancelButton.setVisibility(GONE);
		confirmShown = false;
	}
	public void loadPage(){
		// When no URL was given, an inline error page is loaded, so the view never stays blank.
		if (this.url==null) {
			webView.loadData("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>出错了</title></head><body><p>您正在访问错误的内容</p></body><html>", "text/html; charset=UTF-8", null);
		}else{
			webView.loadUrl(this.url);
		}
	}
	@Override
	public void onOptionSelected(int id) {
		//选中的是菜单第一项（返回键）
		if (id==0) if (webBackEnabled&&!loadFailed&&webView.canGoBack()){
			tipView.setVisibility(View.GONE);
			menu.setVisibility(View.GONE);
			webView.goBack();
		}else{
			if (listener!=null) listener.onClose();
		} else if (fallbackUrl!=null){
			tipView.setVisibility(View.GONE);
			menu.setVisibility(View.GONE);
			webView.loadUrl(fallbackUrl);
		}
	}
	//确认面板显示时将其关闭，否则执行返回
	public void toggleConfirm() {
		// This gives a back press two stages: it first dismisses an open confirm sheet, and only
		// then runs the id-0 back-or-close path.
		if (confirmShown) hideConfirm();else onOptionSelected(0);
		
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Menu item views carry ids offset by menuIdOffset, so an id of 1003 reaches the listener
		// as index 3.
		if (vid>=menuIdOffset) {
			vid-=menuIdOffset;
			if (listener!=null) listener.onMenuClick(vid);
		} else	switch (vid) {
			case backButtonId:
			case cancelButtonId:
				hideConfirm();
				break;
			case confirmButtonId:
				hideConfirm();
				// Confirming sends index 0 to the same onMenuClick callback that menu items use.
				if (listener!=null) listener.onMenuClick(0);
				break;
				default:
		}
	}
	/**
	 * 设置与Js进行对象传递的对象，必须对象的方法前加 @JavascriptInterface 注解才可以用于js调用
	 * @param obj
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setJsObject(Object obj){
		// A null object is ignored. Otherwise it is exposed to page scripts under the name held in
		// appName.
		if (obj!=null) {
			webView.addJavascriptInterface(obj, appName);
		}
	}
}
