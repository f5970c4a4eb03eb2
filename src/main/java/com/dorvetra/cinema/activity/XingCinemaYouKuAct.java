/*
 * Shows a web page in a full-screen WebView with JavaScript, default caching and an app cache
 * under AppConstants.WEB_CACHE_PATH. onCreate reads the URL from the "url" extra and an id from
 * the INTENT_ID extra, loads the page through loadPage and starts timing. onDestroy stops any load
 * and reports the elapsed time once through ReadingStats. onPause and onResume forward to the
 * WebView's own lifecycle methods through reflection before the base-class handlers run.
 */
package com.dorvetra.cinema.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.dorvetra.util.AppConstants;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.support.ReadingStats;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class XingCinemaYouKuAct extends BaseActivity{

	WebView webView;
	private String url = null;
	private String pageId;
	private long startTime;
	
	private void startStats(String id) {
		pageId = id;
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Skipped when pageId is null, e.g. when the intent carried no INTENT_ID extra, and cleared
	 * afterwards so a repeat call reports nothing.
	 */
	private void reportStats() {
		if (pageId != null) {
			int duration = (int)(System.currentTimeMillis() - startTime);
			ReadingStats.report(6, pageId, duration, true);
			pageId = null;
			startTime = 0;
		}
	}

	/**
	 * Without a URL it renders an inline HTML error page from a literal string instead of loading
	 * a null address; otherwise it loads the URL as given.
	 */
	public void loadPage() {
		if(url == null){
			webView.loadData("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>出错了</title></head><body><p>您正在访问错误的内容</p></body><html>", "text/html; charset=UTF-8", null);
		}else{
			webView.loadUrl(url);
		}
	}


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		webView = new WebView(this);
		webView.setWebViewClient(new YouKuWebViewClient(this));
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);  
        setting.setAppCacheEnabled(true);
        setting.setAppCachePath(AppConstants.WEB_CACHE_PATH);
		webView.setWebChromeClient(new WebChromeClient());
		setContentView(webView);
		loadPage();
		startStats(intent.getStringExtra("com.dorvetra.cinema.activity.INTENT_ID"));
	}
	
	
	@Override
	protected void onDestroy() {
		// Halts any load still in progress before the duration is reported and the activity is
		// torn down.
		webView.stopLoading();
		reportStats();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// WebView.onPause is looked up reflectively
		try {
			// Looks up the public no-argument method by name; any lookup or invocation failure is
			// printed and ignored, so super.onPause still runs.
			Method m = webView.getClass().getMethod("onPause");
			m.invoke(webView, null);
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
		StatService.onPause(this);
		com.a.a.g.b(getClass().getSimpleName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onResume() {
		// WebView.onResume is looked up reflectively
		try {
			// Same reflective call as onPause; failures are printed and super.onResume still runs.
			Method m = webView.getClass().getMethod("onResume");
			m.invoke(webView, null);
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
		StatService.onResume(this);
		com.a.a.g.a(getClass().getSimpleName());
		com.a.a.g.b(this);
	}
	

}
