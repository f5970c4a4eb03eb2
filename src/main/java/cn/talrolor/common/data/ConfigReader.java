/*
 * Reads one key from a properties file in the app's assets and loads the file again on each call;
 * a missing key yields "0", a load failure yields null, and getPid turns a null or non-numeric
 * value into 0.
 */
package cn.talrolor.common.data;

import android.content.Context;

import java.util.Properties;

public class ConfigReader {
	public static String readProperty(Context context, String file, String key) {
		String v = null;
		Properties props = new Properties();
		try {
			props.load(context.getAssets().open(file));
			v = props.getProperty(key, "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public static int getPid(Context context) {
		String v = readProperty(context, "config.properties", "PID");
		int r = 0;
		if (v != null) {
			try {
				r = Integer.valueOf(v);
			} catch (java.lang.NumberFormatException e) {
			}
		}
		return r;
	}

}
