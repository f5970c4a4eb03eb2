/*
 * Shows a media item's web page in a full-screen WebView. start() packs the type, id and name into
 * an Intent. onCreate rebuilds the media item, enables JavaScript and the app cache, and loads the
 * item's user URL, or an inline error page when there is none, then starts timing. onPause and
 * onResume pause and resume the WebView. onDestroy tears the WebView down and reports the elapsed
 * time once.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.app.BaseFragmentActivity;
import com.dorvetra.model.ImageResource;
import com.dorvetra.model.MediaItem;
import com.dorvetra.park.support.ReadingStats;
import com.dorvetra.util.Constants;

import java.lang.reflect.InvocationTargetException;

/**H5网页播放器*/
public class VideoPlayWebActivity extends BaseActivity {
    private static final String INTENT_NAME   = "com.dorvetra.park.activity.VideoPlayWebActivity.INTENT_NAME";
    private static final String INTENT_RESTYPE   = "com.dorvetra.park.activity.VideoPlayWebActivity.INTENT_RESTYPE";
    private static final String INTENT_ID   = "com.dorvetra.park.activity.VideoPlayWebActivity.INTENT_ID";

    /**
     * Holds the record id taken from INTENT_ID, not the page address; a non-null value marks an
     * unreported session.
     */
    private String  url; 
	private int  resType = -1; 
	private long    startTime; 
	
	WebView                 webView;
	private MediaItem playSource;
	
	public static void start(Context context, int restype, String id, String name) {
		Intent intent = new Intent(context, VideoPlayWebActivity.class);
		intent.putExtra(INTENT_RESTYPE, restype);
		intent.putExtra(INTENT_ID, id);
		intent.putExtra(INTENT_NAME, name);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context instanceof BaseActivity)
			((BaseActivity)context).startWithTransition(intent, 6);
		else if (context instanceof BaseFragmentActivity)
			((BaseFragmentActivity)context).startWithTransition(intent, 6);
		else
			context.startActivity(intent);
	}
	
	/**
	 * Starts the timed session that reportPlayRecord later closes.
	 */
	private void beginRecord(String recordId) {
		url = recordId;
		resType  = playSource.getType();
		startTime = System.currentTimeMillis();
	}
	/**
	 * Reports the elapsed milliseconds once, then clears the fields so a second call sends
	 * nothing.
	 */
	private void reportPlayRecord() {
		if (url!=null) {
			ReadingStats.report(resType, url, (int)(System.currentTimeMillis()-startTime), true);
			url = null;
			startTime = 0;
			resType    = -1;
		}
	}
	
	public void loadPage() {
		// This local variable shadows the field. When buildUserUrl returns null, a built-in error
		// page is shown instead of navigating.
		String url = playSource.buildUserUrl();
		if (url==null) {
			this.webView.loadData("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
					+ "<title>出错了</title></head><body><p>您正在访问错误的内容</p></body><html>"
					, "text/html; charset=UTF-8", null);
		}
		else 
			this.webView.loadUrl(url);
	}
	
	@Override
	public String getPageName() {
		return "星宝影院-网页播放";
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// from extra intent
		Intent intent = this.getIntent();
		playSource = new ImageResource(this.getIntent().getIntExtra(INTENT_RESTYPE, -1));
		playSource.setCode(this.getIntent().getStringExtra(INTENT_ID));
		playSource.setUrl(this.getIntent().getStringExtra(INTENT_NAME));
		
		webView = new WebView(this);
		webView.setWebViewClient(new WebErrorClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        // App cache files go to Constants.CACHE_DIR, while normal HTTP caching stays at
        // LOAD_DEFAULT.
        settings.setAppCachePath(Constants.CACHE_DIR);
		webView.setWebChromeClient(new WebChromeClient());
		this.setContentView(this.webView);
		loadPage();
		// Called after loadPage, so timing starts once loading has been requested.
		beginRecord(intent.getStringExtra(INTENT_ID));
	}
	@Override
	protected void onDestroy() {
		try {
			// Stops loading, detaches the WebView from its parent, then destroys it. Any exception
			// is only printed, so reportPlayRecord and super.onDestroy still run.
			webView.stopLoading();
			ViewParent parent = webView.getParent();  
			if (parent != null && parent instanceof ViewGroup) {  
				((ViewGroup) parent).removeView(webView);  
			}                
			webView.destroy();  
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		reportPlayRecord();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		try {
			// pauseTimers applies to every WebView in the process; resumeTimers in onResume
			// reverses it.
			webView.pauseTimers();
			// WebView.onPause is invoked through reflection
			webView.getClass().getMethod("onPause").invoke(webView, (Object[])null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}    
		super.onPause();
	}
	@Override
	protected void onResume() {
		try {
			webView.resumeTimers();
			// Mirrors onPause: resumes the timers, then reflectively calls WebView.onResume,
			// printing any failure.
			webView.getClass().getMethod("onResume").invoke(webView,(Object[])null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} 
		super.onResume();
	}
}
