/*
 * Builds a full-screen page around a WebView. Its children are a title bar on top, a tip button at
 * the bottom, a centred loading spinner, a two-button confirm panel over a tap-catching overlay,
 * and a VIP button panel. The constructor creates every child, sizes it from the activity's screen
 * metrics and positions it with layout(); the addView order decides which views lie on top. Other
 * threads and clients change the UI by posting messages to handler, and navigation events go out
 * through the PageListener. A back press closes an open dialog before it walks WebView history.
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

import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

@SuppressLint("ViewConstructor")
public class WebPageLayout extends ViewGroup implements View.OnClickListener, BarActionListener  {
    /**
     * Dialog controls use ids below ID_MENU_BASE; onClick treats any id from ID_MENU_BASE upward
     * as a page action offset by that base.
     */
    public static final int ID_OVERLAY=10, ID_CONFIRM=11, ID_CANCEL=12, ID_MENU_BASE=1000, ID_MENU_LIMIT=2000;
    /**
     * PageHandler handles these message codes, each of which maps to one UI change on this layout.
     */
    public static final int MSG_SHOW_TIP=1, MSG_SHOW_LOADING=2, MSG_HIDE_LOADING=3, MSG_SHOW_DIALOG=4, MSG_HIDE_DIALOG=5, MSG_LOAD_PAGE=6,
            MSG_SET_CHILD=7, MSG_SET_COLOR=8;
    private static final int BUTTON_BAR_HEIGHT=120;
    private static final int UNUSED_HEIGHT=72;
    private static final int PROGRESS_SIZE=96;
    private static final String JS_INTERFACE_NAME="dorvetra";
    private static final String OUT_MARKER="#out";
    public static final int BUTTON_HEIGHT_DP=100, MARGIN_DP=20, PADDING_DP=20, TEXT_SIZE_DP=46, BOTTOM_PANEL_DP=300;
    public boolean allowBackNavigation=true;
    WebView webView;
    public TitleBar titleBar;
    final StyledLabelView reloadButton;
    final ProgressBar loadingIndicator;
    boolean loadFailed=false;
    StyledLabelView dimLayer, overlay, confirmButton, cancelButton;
    VipBuyBar vipPanel;
    private String initialUrl, fallbackUrl;
    private boolean buttonsVisible=false;
    private PageListener listener;
    public PromptOverlay pageController;
    /**
     * Created during field initialisation, before the constructor body runs, so it exists before
     * the WebView client that posts to it. A Handler built with no arguments uses the looper of
     * the thread that builds the layout.
     */
    public PageHandler handler=new PageHandler(this);

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public WebPageLayout(Activity activity, PageListener pageListener, int titleColor, String title, String url, String subtitle, String failbackUrl) {
        super(activity.getApplicationContext());
        listener=pageListener;
        initialUrl=url;
        fallbackUrl=failbackUrl;
        float scale= AppManager.getScreenScale(activity);
        int screenWidth= AppManager.getScreenWidth(activity), screenHeight=AppManager.getScreenHeight(activity);

        this.setBackgroundColor(Color.WHITE);
        titleBar =new TitleBar(activity, this);
        titleBar.setBackgroundColor(titleColor);
        titleBar.setTitle(title);
        if(subtitle!=null) titleBar.subtitle=subtitle;
        titleBar.layout(0, 0, screenWidth, TitleBar.titleBarWidth);
        addView(titleBar);

        webView=new WebView(activity);
        // The client receives failbackUrl as its home URL and subtitle as its fallback. Starting
        // the failbackUrl page therefore clears the subtitle, and every other page sets it back to
        // subtitle.
        webView.setWebViewClient(new UrlWebViewClient(this, pageListener, activity, failbackUrl, subtitle));
        webView.setWebChromeClient(new PageChromeClient(this));
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(Constants.CACHE_DIR);
        // A fully transparent title colour (alpha 0) lets the WebView start at the top, under the
        // title bar; otherwise it starts below the bar. Either way, bringToFront keeps the title
        // bar drawn over it.
        webView.layout(0, ((titleColor & 0xff000000)==0) ? 0 : TitleBar.titleBarWidth, screenWidth, screenHeight);
        this.addView(webView);
        titleBar.bringToFront();

        reloadButton=new StyledLabelView(activity);
        reloadButton.backgroundColor=Color.RED;
        reloadButton.textColor=Color.WHITE;
        reloadButton.textSize=UNUSED_HEIGHT*scale;
        reloadButton.setHilighted(0xff0066cc);
        // The tip button runs along the bottom at BUTTON_BAR_HEIGHT scaled; PageHandler fills in
        // its text, colour and action id.
        reloadButton.layout(0, screenHeight-Math.round(scale*BUTTON_BAR_HEIGHT), screenWidth, screenHeight);
        reloadButton.setVisibility(View.GONE);
        reloadButton.setOnClickListener(this);
        addView(reloadButton);

        loadingIndicator=new ProgressBar(activity.getApplicationContext(), null, android.R.attr.progressBarStyleLarge);
        loadingIndicator.setIndeterminate(true);
        loadingIndicator.setVisibility(View.GONE);
        // The spinner is PROGRESS_SIZE scaled on each side and centred horizontally; pt centres it
        // within the height left once the title bar is subtracted.
        float p=PROGRESS_SIZE*scale, pl=(screenWidth-p)/2f, pt=(screenHeight-TitleBar.titleBarWidth-p)/2f;
        loadingIndicator.layout(Math.round(pl), Math.round(pt), Math.round(pl+p), Math.round(pt+p));
        this.addView(loadingIndicator);
        buttonsVisible=false;
        
        final int BUTTON_HEIGHT = Math.round(BUTTON_HEIGHT_DP * scale), MARGIN =Math.round(MARGIN_DP * scale), PADDING = Math.round(PADDING_DP * scale),
                PANEL_HEIGHT = Math.round(BOTTOM_PANEL_DP * scale);
        overlay=new StyledLabelView(activity);
        overlay.setId(ID_OVERLAY);
        overlay.setOnClickListener(this);
        // Added before the panel and buttons, so it lies beneath them and above the WebView; a tap
        // on it closes the dialog through ID_OVERLAY.
        overlay.layout(0, 0, screenWidth, screenHeight);
        overlay.setVisibility(View.GONE);
        addView(overlay);
        dimLayer=new StyledLabelView(activity);
        dimLayer.cornerStyle=StyledLabelView.SHAPE_RECT; dimLayer.backgroundColor=Color.WHITE; dimLayer.cornerRadius=10;
        dimLayer.setShadow(2, 0, -2, Color.BLACK);
        // Inset 2 px at each side, with its bottom edge 10 px below the screen.
        dimLayer.layout(2, screenHeight-PANEL_HEIGHT, screenWidth-2, screenHeight+10);
        dimLayer.setVisibility(View.GONE);
        addView(dimLayer);
        // dpd is the space above the first button and below the second. At scale 3 the panel is
        // 900, each button 300 and the padding 60, so dpd is 120: confirm spans 120 to 420 and
        // cancel 480 to 780 from the panel's top.
        int dpd=(PANEL_HEIGHT-BUTTON_HEIGHT*2-PADDING)/2;
        confirmButton=new StyledLabelView(activity);
        confirmButton.setOnClickListener(this);
        confirmButton.setId(ID_CONFIRM);
        confirmButton.cornerRadius=10;
        confirmButton.text="确认";
        confirmButton.textSize=TEXT_SIZE_DP*scale;
        confirmButton.textColor=-1;
        confirmButton.subText=null;
        confirmButton.backgroundColor=Color.rgb(204, 0, 20);
        confirmButton.gravity=Gravity.CENTER;
        confirmButton.setBorders(0, 1, 1, 1, 1);
        confirmButton.padding=0;
        confirmButton.setHilighted(0xff0066cc);
        confirmButton.layout(MARGIN, screenHeight-PANEL_HEIGHT+dpd, screenWidth-MARGIN, screenHeight-PANEL_HEIGHT+dpd+BUTTON_HEIGHT);
        confirmButton.setVisibility(View.GONE);
        addView(confirmButton);
        // cancelButton starts as a copy of confirmButton, then gets its own listener, id, text,
        // colour and a position below it.
        cancelButton=confirmButton.copy();
        cancelButton.setOnClickListener(this);
        cancelButton.setId(ID_CANCEL);
        cancelButton.text="取消";
        cancelButton.backgroundColor=0xff33cc33;
        cancelButton.layout(MARGIN, screenHeight-PANEL_HEIGHT+dpd+BUTTON_HEIGHT+PADDING, screenWidth-MARGIN, screenHeight-PANEL_HEIGHT+dpd+BUTTON_HEIGHT+PADDING+BUTTON_HEIGHT);
        cancelButton.setVisibility(View.GONE);
        addView(cancelButton);
        vipPanel=new VipBuyBar(activity);
        vipPanel.setVisibility(View.GONE);
        vipPanel.setOnClickListener(this);
        addView(vipPanel);
        pageController = PromptOverlay.show(this, activity);
    }
    void showDialog(String msg) {
        // The message is shown as the confirm button's text; buttonsVisible lets handleBack close
        // the dialog first.
        confirmButton.text=msg;
        overlay.setVisibility(View.VISIBLE);
        dimLayer.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        buttonsVisible=true;
    }

    final void hideDialog() {
        overlay.setVisibility(View.GONE);
        dimLayer.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        buttonsVisible=false;
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
    }
	
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void loadPage() {
		if(initialUrl==null) // no url: show an error page
			webView.loadData("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>出错了</title></head>" +
		                	"<body><p>您正在访问错误的内容</p></body><html>", "text/html; charset=UTF-8", null);
		else 
			webView.loadUrl(initialUrl);
	}

    // action 0 is back, any other action loads the fallback url
    @Override
	public void onAction(int id) {
		if (id == 0) {
			// WebView history is used only when it is allowed, no load has failed
			// (UrlWebViewClient.onReceivedError sets loadFailed) and the WebView can go back. The
			// tip button and VIP panel are hidden because they belong to the page being left. In
			// every other case the listener handles back.
			if (allowBackNavigation && !loadFailed && webView.canGoBack()) {
				reloadButton.setVisibility(View.GONE);
				vipPanel.setVisibility(View.GONE);
				webView.goBack();
			} else if (listener != null) listener.onBack();
		} else if (fallbackUrl != null) {
			reloadButton.setVisibility(View.GONE);
			vipPanel.setVisibility(View.GONE);
			webView.loadUrl(fallbackUrl);
		}
	}

    public void handleBack() {
        // An open dialog takes the back press; only when none is shown does the press become
        // action 0.
        if(buttonsVisible) {
            hideDialog();
        }
        else onAction(0);
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Ids at or above ID_MENU_BASE come from action buttons, so 1003 reaches onButton(3); the
        // dialog stays as it is for these.
        if(id>=ID_MENU_BASE) {
            id-=ID_MENU_BASE;
            if(listener!=null) listener.onButton(id);
        }
        else switch (id) {
            case ID_CANCEL: case ID_OVERLAY:
                hideDialog();break;
            case ID_CONFIRM:
                hideDialog();
                // Confirm reports action 0 to the listener after closing the dialog; cancel and
                // the overlay only close it.
                if(listener!=null) listener.onButton(0);break;

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
	public void setJsObject(Object obj) {
		// A null object is ignored; otherwise page scripts reach it under JS_INTERFACE_NAME, using
		// the JavaScript enabled in the constructor.
		if(obj==null) return;
        webView.addJavascriptInterface(obj, WebPageLayout.JS_INTERFACE_NAME);
	}

}
