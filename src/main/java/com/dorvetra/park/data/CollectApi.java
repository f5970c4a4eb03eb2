package com.dorvetra.park.data;

import android.content.Intent;

import com.dorvetra.park.api.CollectCallback;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.HashSet;

/**
 * The user's collection (favourites): the collected ids, fetched once per user, and the requests
 * that add and remove one. A change is broadcast as com.dorvetra.park.ACTION_COLLECT /
 * ACTION_COLLECT_CANCEL with extras "orid" and "resType", which CollectReceiver relays.
 */
public class CollectApi {

	private static final HashSet<String> ids = new HashSet<String>();
	private static boolean ready = false;
	private static boolean needsRefresh = true;

	public static synchronized boolean isCollected(String id) {
		return ids.contains(id);
	}

	/** Takes the {@code <ids>} text of the collected-ids answer: ids separated by commas. */
	public static synchronized void parseCollectedIds(String text) {
		ids.clear();
		if (text != null) {
			for (String id : text.split(",")) {
				if (id.trim().length() > 0) {
					ids.add(id.trim());
				}
			}
		}
	}

	/**
	 * Fetches the collected ids unless held; like PaidBookCache.checkPurchaseStatus, level 1
	 * stops further fetches and level 3 counts as ready but fetches again next time.
	 */
	public static boolean isReady() {
		if (needsRefresh || !ready) {
			int level = AccessLevelResolver.resolve(DataLoader.loadCollectedIds());
			if (level == AccessLevelResolver.LEVEL_OK) {
				ready = true;
				needsRefresh = false;
			} else if (level == AccessLevelResolver.LEVEL_RECHECK) {
				ready = true;
			}
		}
		return ready;
	}

	public static void collect(int type, String id, CollectCallback callback) {
		send(type, id, true, callback);
	}

	public static void uncollect(int type, String id, CollectCallback callback) {
		send(type, id, false, callback);
	}

	public static void addCollect(int type, String id, CollectCallback callback) {
		collect(type, id, callback);
	}

	public static void removeCollect(int type, String id, CollectCallback callback) {
		uncollect(type, id, callback);
	}

	/** Another user signed in: the ids are fetched again. */
	public static synchronized void clear() {
		ids.clear();
		ready = false;
		needsRefresh = true;
	}

	/** The app is released: nothing is kept. */
	public static void reset() {
		clear();
	}

	private static void send(final int type, final String id, final boolean add, final CollectCallback callback) {
		DisplayProvider.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ApiResponse response = DataLoader.collect(type, id, add);
				int level = AccessLevelResolver.resolve(response);
				String error = null;
				if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
					synchronized (CollectApi.class) {
						if (add) {
							ids.add(id);
						} else {
							ids.remove(id);
						}
					}
					Intent intent = new Intent(add ? "com.dorvetra.park.ACTION_COLLECT"
							: "com.dorvetra.park.ACTION_COLLECT_CANCEL");
					intent.putExtra("orid", id);
					intent.putExtra("resType", type);
					AppManager.sendBroadcastSafe(intent);
				} else if (level == AccessLevelResolver.LEVEL_REFUSED) {
					error = response.getMessage();
				} else {
					error = "网络连接失败，请稍后再试";
				}
				callback.onResult(error);
			}
		});
	}
}
