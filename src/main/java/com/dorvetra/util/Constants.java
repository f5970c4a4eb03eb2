package com.dorvetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorvetra.app.XbApplication;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.ExitListener;

import java.io.File;

/**
 * App-wide constants: the working directories, product and member ids, and a few values the
 * start screen sets (channel, price, stat mode). BaikeConfig and GroupUrls extend it.
 *
 * Directories all sit under one root, the app's external files dir (its internal files dir when
 * no external storage is mounted), each ending with "/" so callers can append a file name:
 * user/icon, user/camera, user/cache, temp, paint, paint/temp, orf, cache, data, thumb,
 * group/camera, download. The read log is data/readlog.json.
 */
public class Constants {

	public static final String ROOT_DIR = rootDir();
	public static final String USER_ICON_DIR = ROOT_DIR + "user/icon/";
	public static final String USER_CAMERA_DIR = ROOT_DIR + "user/camera/";
	public static final String USER_CACHE_DIR = ROOT_DIR + "user/cache/";
	public static final String TEMP_DIR = ROOT_DIR + "temp/";
	public static final String PAINT_DIR = ROOT_DIR + "paint/";
	public static final String PAINT_TEMP_DIR = PAINT_DIR + "temp/";
	public static final String ORF_DIR = ROOT_DIR + "orf/";
	public static final String CACHE_DIR = ROOT_DIR + "cache/";
	public static final String DATA_DIR = ROOT_DIR + "data/";
	public static final String THUMB_DIR = ROOT_DIR + "thumb/";
	public static final String GROUP_CAMERA_DIR = ROOT_DIR + "group/camera/";
	public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";
	public static final String READ_LOG_FILE = DATA_DIR + "readlog.json";

	/** Sent as the "pid" header (UserPrefs puts it in the version record). */
	public static final int PRODUCT_ID = 1;
	/** Product id of this app in the umeng key table and title icons. */
	public static final int APP_ID = 100;
	public static final int DEFAULT_PRICE = 0;
	/** Member services (e.g. monthly, yearly) that unlock member content; [0] names the member page. */
	public static final int[] DEFAULT_CODES = { 1, 2 };
	public static final String VERSION_TAG = "std";

	/**
	 * 0: items keep their pay mode and purchases use the pay type asked for. 1 would zero every
	 * item's mode (MediaItem.getMode), which turns all purchase checks off, so it must stay 0.
	 */
	public static final int COUNTER_BO = 0;

	/** Channel from the manifest (AppUtil.getXbpVersion); -1 is the in-house test build. */
	public static int channelId = -1;
	public static int price = DEFAULT_PRICE;
	/** 1 makes the download tracker record statistics. */
	public static int statMode = 0;
	public static boolean splashEnabled = true;
	/** Caption under the splash image; null shows none. */
	public static String defaultString = null;

	private static String rootDir() {
		Context context = XbApplication.getAppContext();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * True when the manifest carries meta-data XB_DEBUG=true: the home screen then opens the
	 * module picked by HomeActivity.REQUEST_MENU_ACTION instead of its own content.
	 */
	public static boolean isDebugEnabled() {
		return isMetaFlagSet("XB_DEBUG");
	}

	/** Builds with meta-data XB_NO_COMMENT=true hide the encyclopedia comment button. */
	public static boolean isCommentDisabled() {
		return isMetaFlagSet("XB_NO_COMMENT");
	}

	/** A boolean meta-data entry of the application in the manifest; false when absent. */
	public static boolean isMetaFlagSet(String name) {
		Context context = XbApplication.getAppContext();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			return meta != null && meta.getBoolean(name, false);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Umeng app key of a product; the keys are not shipped, so this is the placeholder the build
	 * replaces.
	 */
	public static String getAppIdByChannel(int appId) {
		switch (appId) {
		case APP_ID:
			return "YOUR_UMENG_APP_KEY";
		default:
			return null;
		}
	}

	/** Title logo of a product, shown on the debug start screen. */
	public static int getTitleIconRes(int appId) {
		switch (appId) {
		case APP_ID:
			return R.drawable.leyuan_title;
		default:
			return R.drawable.icon;
		}
	}

	/**
	 * The exit card's buttons: quit leaves audio playing in the music service, the other stops it
	 * first.
	 */
	public static ExitListener createExitListener(final Activity activity) {
		return new ExitListener() {
			@Override
			public void onQuit() {
				activity.finish();
			}

			@Override
			public void onQuitAndCloseAudio() {
				Intent intent = new Intent("com.dorvetra.musicservice.action.STOP");
				intent.setPackage(activity.getPackageName());
				activity.startService(intent);
				activity.finish();
			}
		};
	}
}
