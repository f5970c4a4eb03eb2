// Stand-in for the Umeng analytics SDK's configuration (obfuscated name com.umeng.a.a_2): holds the
// app key and channel in memory; nothing is sent anywhere.
package com.umeng.a;

public class a_2 {
	private static String appKey;
	private static String channel;

	/** Sets the application key the statistics belong to. */
	public static synchronized void a(String key) {
		appKey = key;
	}

	/** Sets the distribution channel the statistics are reported under. */
	public static synchronized void b(String channelName) {
		channel = channelName;
	}
}
