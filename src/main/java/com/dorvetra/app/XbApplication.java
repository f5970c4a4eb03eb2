/*
 * Application subclass that keeps a static reference to itself, set in onCreate, so static methods
 * can reach the application context and the stored activities. It also registers an
 * ActivityLifecycleTracker and runs ScreenUtil's setup.
 */
package com.dorvetra.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dorvetra.ui.ScreenUtil;

public class XbApplication extends Application {
	private static XbApplication instance;
	private Activity lastActivity;
	private Activity homeActivity;
	Activity currentActivity;

	public static Application getInstance() {
		return instance;
	}
	
	public static void setLastActivity(Activity act){
		instance.lastActivity = act;
	}
	
	public static void setHomeActivity(Activity act){
		instance.homeActivity = act;
	}
	
	public void releaseResources() {

	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}
	
	public static Activity getCurrentActivity() {
		return instance.currentActivity;
	}
	
	public static Activity getLastActivity() {
		return instance.lastActivity;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
		// Every static getter and setter here dereferences instance, so none of them may run
		// before this line.
		instance = this;
		ScreenUtil.initScreen();
		ScreenUtil.placeholder();
	}
}
