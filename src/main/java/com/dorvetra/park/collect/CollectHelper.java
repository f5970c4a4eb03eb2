package com.dorvetra.park.collect;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The user's collected audio of one kind (ResourceTypes.TYPE_SONG songs, TYPE_LISTEN_ALBUM
 * stories): fetched page by page from the collection list (DataLoader.load with the kind's
 * compound type, as "my audio" fetches its collected tab), keeping the pages fetched so far and
 * how many items there are in all. One instance for the app (AppManager.getCollectHelper).
 */
public class CollectHelper {
	private final SparseArray<ArrayList<MediaItem>> lists = new SparseArray<ArrayList<MediaItem>>();
	private final SparseIntArray pages = new SparseIntArray();
	private final SparseIntArray totals = new SparseIntArray();

	/**
	 * Fetches the first page of a kind (next false, dropping what was kept) or the page after
	 * the last one fetched (next true). On success the response's data is a copy of all the
	 * items kept for the kind; a failed fetch keeps what was there.
	 */
	public ApiResponse load(int type, boolean next) {
		int page;
		synchronized (this) {
			page = next ? pages.get(type, 0) + 1 : 0;
		}
		LinkedHashMap map = new LinkedHashMap();
		ApiResponse response = DataLoader.load(map, ResourceTypes.withCompoundFlag(type), page);
		int level = AccessLevelResolver.resolve(response);
		if (level != AccessLevelResolver.LEVEL_OK && level != AccessLevelResolver.LEVEL_RECHECK) {
			return response;
		}
		synchronized (this) {
			ArrayList<MediaItem> list = next ? lists.get(type) : null;
			if (list == null) {
				list = new ArrayList<MediaItem>();
				lists.put(type, list);
			}
			int before = list.size();
			for (Object items : map.values()) {
				for (Object item : (ArrayList) items) {
					if (item instanceof MediaItem) {
						list.add((MediaItem) item);
					}
				}
			}
			pages.put(type, page);
			// A page that brings nothing ends the list whatever total the server gave.
			totals.put(type, list.size() == before && next ? list.size() : response.getValue());
			response.setData(new ArrayList<MediaItem>(list));
		}
		return response;
	}

	/** Whether the server has more items of the kind than the pages fetched so far hold. */
	public synchronized boolean hasMore(int type) {
		ArrayList<MediaItem> list = lists.get(type);
		return list != null && list.size() < totals.get(type, 0);
	}

	/** Drops an item that left the collection from the kept lists (the total shrinks with it). */
	public synchronized void remove(String code) {
		for (int i = 0; i < lists.size(); i++) {
			for (Iterator<MediaItem> it = lists.valueAt(i).iterator(); it.hasNext();) {
				MediaItem item = it.next();
				if (code != null && code.equals(item.getCode())) {
					it.remove();
					int type = lists.keyAt(i);
					totals.put(type, totals.get(type, 0) - 1);
				}
			}
		}
	}
}
