package com.dorvetra.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps XbApplication.currentActivity: the activity in the foreground, or null while none is.
 * A pause or destroy only clears it when it is still the same activity, because the next
 * activity may already have resumed.
 */
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
	private final XbApplication app;

	ActivityLifecycleTracker(XbApplication app) {
		this.app = app;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		app.currentActivity = activity;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		clearIfCurrent(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		clearIfCurrent(activity);
	}

	private void clearIfCurrent(Activity activity) {
		if (app.currentActivity == activity) {
			app.currentActivity = null;
		}
	}
}
