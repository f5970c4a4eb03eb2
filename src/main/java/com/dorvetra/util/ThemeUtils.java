package com.dorvetra.util;

import android.content.res.Resources;

import com.dorvetra.app.XbApplication;
import com.dorvetra.model.BabyProfile;

import java.io.File;

/**
 * The account's head pictures ("c.jpg" child, "p.jpg" parent under Constants.USER_ICON_DIR),
 * decoded into AppManager.accountInfo so the screens can draw them. Runs on whichever thread
 * changed the account.
 */
public class ThemeUtils {

	/**
	 * (Re)decodes one head of the current account; true when a picture is now held (the stored
	 * file or the default).
	 */
	public static boolean apply(boolean isChild, Resources res) {
		BabyProfile account = AppManager.accountInfo;
		if (account == null || res == null) {
			return false;
		}
		account.loadHead(isChild, res);
		return (isChild ? account.getChildBitmap() : account.getParentBitmap()) != null;
	}

	/** Decodes a head ahead of the first screen that shows it. */
	public static boolean preload(boolean isChild, Resources res) {
		return apply(isChild, res);
	}

	/** Both heads again, after a login brought another account's pictures. */
	public static void reload() {
		Resources res = XbApplication.getAppContext().getResources();
		apply(true, res);
		apply(false, res);
	}

	/** Same as reload, after registering or completing an account. */
	public static void refresh() {
		reload();
	}

	/**
	 * After unbinding: the stored pictures belonged to the old account, so they are deleted and
	 * the default heads take their place.
	 */
	public static void reset() {
		new File(Constants.USER_ICON_DIR + "c.jpg").delete();
		new File(Constants.USER_ICON_DIR + "p.jpg").delete();
		reload();
	}
}
