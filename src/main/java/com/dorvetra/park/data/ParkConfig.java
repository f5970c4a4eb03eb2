package com.dorvetra.park.data;

import android.content.Intent;

import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.api.ParkDataFetcher;
import com.dorvetra.park.api.RecommendCallback;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DisplayProvider;

import java.util.HashSet;
import java.util.List;

/**
 * The items the user likes ("recommends"): the liked ids, fetched once per user with
 * getAllLikes.do (AllLikesHandler hands them over), and the requests that like and unlike one.
 * A change is broadcast as com.dorvetra.park.ACTION_RECOMMEND / ACTION_RECOMMEND_CANCEL with
 * extras "orid" and "resType", which RecommendReceiver relays.
 */
public class ParkConfig {

	private static final HashSet<String> likedIds = new HashSet<String>();
	private static boolean ready = false;
	private static boolean needsRefresh = true;

	public static synchronized boolean isRecommended(String id) {
		return likedIds.contains(id);
	}

	public static synchronized void setLikedIds(List<String> ids) {
		likedIds.clear();
		for (String id : ids) {
			if (id.length() > 0) {
				likedIds.add(id);
			}
		}
	}

	/** Same rule as CollectApi.isReady, for the likes. */
	public static boolean isReady() {
		if (needsRefresh || !ready) {
			int level = AccessLevelResolver.resolve(ParkDataFetcher.getInstance().fetchAllLikes());
			if (level == AccessLevelResolver.LEVEL_OK) {
				ready = true;
				needsRefresh = false;
			} else if (level == AccessLevelResolver.LEVEL_RECHECK) {
				ready = true;
			}
		}
		return ready;
	}

	public static void recommend(int type, String id, RecommendCallback callback) {
		send(type, id, true, callback);
	}

	public static void unrecommend(int type, String id, RecommendCallback callback) {
		send(type, id, false, callback);
	}

	/** Another user signed in: the likes are fetched again. */
	public static synchronized void clear() {
		likedIds.clear();
		ready = false;
		needsRefresh = true;
	}

	/** The app is released: nothing is kept. */
	public static void reset() {
		clear();
	}

	private static void send(final int type, final String id, final boolean add, final RecommendCallback callback) {
		DisplayProvider.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ApiResponse response = DataLoader.like(type, id, add);
				int level = AccessLevelResolver.resolve(response);
				String error = null;
				if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
					synchronized (ParkConfig.class) {
						if (add) {
							likedIds.add(id);
						} else {
							likedIds.remove(id);
						}
					}
					Intent intent = new Intent(add ? "com.dorvetra.park.ACTION_RECOMMEND"
							: "com.dorvetra.park.ACTION_RECOMMEND_CANCEL");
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
