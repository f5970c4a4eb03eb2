package com.dorvetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.dorvetra.model.BabyProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.concurrent.ExecutorService;

/**
 * The names the screens built on park.activity.BaseActivity use for AppManager's services:
 * screen size and the design scale (the 768x1366 design fitted to the screen), bitmap decoding
 * at that scale, the worker pool, the app instance and the signed-in user's session.
 */
public class AppServices {

	public static final ExecutorService executor = DisplayProvider.EXECUTOR;

	/** The signed-in account (AppManager.accountInfo; AppManager.loadAccount keeps both in step). */
	public static BabyProfile account;

	/** The account's member state: the same profile (isMember(), accountType as the member type). */
	public static BabyProfile memberInfo;

	/** The WeChat API registered at start-up (AppManager.wxApi); null when registration failed. */
	public static IWXAPI wxApi;

	public static int getScreenWidth(Activity activity) {
		return AppManager.getScreenWidth(activity);
	}

	public static int getScreenHeight(Activity activity) {
		return AppManager.getScreenHeight(activity);
	}

	public static int screenWidth(Activity activity) {
		return AppManager.getScreenWidth(activity);
	}

	public static int screenHeight(Activity activity) {
		return AppManager.getScreenHeight(activity);
	}

	/** Design pixels to screen pixels; every scale name below is this factor. */
	public static float getScale(Activity activity) {
		return AppManager.getScale(activity);
	}

	public static float getUiScale(Activity activity) {
		return AppManager.getScale(activity);
	}

	public static float getUnitScale(Activity activity) {
		return AppManager.getScale(activity);
	}

	public static float getDensity(Activity activity) {
		return AppManager.getScale(activity);
	}

	public static float density(Activity activity) {
		return AppManager.getScale(activity);
	}

	/** The scale the title bars are built with (TitleBar.create). */
	public static float getPlayerController(Activity activity) {
		return AppManager.getScale(activity);
	}

	public static Bitmap loadBitmap(Resources res, int resId) {
		return AppManager.decodeResource(res, resId);
	}

	public static AppManager getInstance(Context context) {
		return AppManager.getInstance();
	}

	public static AppManager get(Activity activity) {
		return AppManager.getInstance();
	}

	/** The signed-in user's session (id, memberships). */
	public static UserPrefs getAccount() {
		return AppManager.getSession();
	}

	public static UserPrefs getUser() {
		return AppManager.getSession();
	}

	public static UserPrefs getMemberManager() {
		return AppManager.getSession();
	}

	public static UserPrefs getCurrentUser() {
		return AppManager.getSession();
	}
}
