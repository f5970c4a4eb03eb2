package com.dorvetra.group.util;

import android.content.Context;

import com.dorvetra.app.XbApplication;

import java.io.File;

/**
 * Settings of the group screens: the folder photos taken for a topic or reply are written to.
 */
public class GroupConfig {

	/** Folder for camera pictures of topics and replies, made when the class loads. */
	public static final String imageDir = makeImageDir();

	private static String makeImageDir() {
		Context context = XbApplication.getAppContext();
		File base = null;
		if (context != null) {
			base = context.getExternalFilesDir(null);
			if (base == null)
				base = context.getFilesDir();
		}
		if (base == null)
			base = new File(System.getProperty("java.io.tmpdir"));
		File dir = new File(base, "group/img");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
