package com.dorvetra.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.regex.Pattern;

/**
 * Input checks of the account screens and the build's channel id.
 */
public class AppUtil {

	/** Mainland mobile numbers: 11 digits starting with 1 and a second digit 3 to 9. */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern.compile(
			"^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/** Digits, letters, Chinese characters and "_" only, as the screens' messages say. */
	private static final Pattern NICKNAME = Pattern.compile("^[0-9A-Za-z_\\u4e00-\\u9fa5]+$");

	/** Manifest meta-data holding the channel (distribution) id. */
	private static final String META_CHANNEL = "XBP_VERSION";

	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isValidNickname(String s) {
		return s != null && NICKNAME.matcher(s).matches();
	}

	/**
	 * The channel id from the manifest meta-data XBP_VERSION; -1 (the in-house test build) when
	 * it is missing.
	 */
	public static int getXbpVersion(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			return meta != null ? meta.getInt(META_CHANNEL, -1) : -1;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
