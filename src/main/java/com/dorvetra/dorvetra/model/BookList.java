/*
 * A series-flagged group of books whose children are MediaItems; it has no download of its own, so
 * createDownloadTask returns null.
 */
package com.dorvetra.dorvetra.model;

import com.dorvetra.model.MediaItem;
import com.dorvetra.model.SortedItemGroup;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypes;

import java.util.ArrayList;

public class BookList extends SortedItemGroup {
	
	private static final long SERIAL_ID = -7119358382582789814L;
	
	public BookList() {
		super(ResourceTypes.withSeriesFlag(48));
	}
	
	public void clearItems() {
		getChildren().clear();
	}
	
	public void refreshPaths() {
		ArrayList items = getChildren();
		// Each child's message is set to the tracker's count for its type and code; nothing
		// changes when the list is empty or no tracker exists.
		if(items != null && items.size() > 0) {
			DownloadStore account = AppManager.getInstance().getTracker();
			if(account != null) {
				for(Object item : items) {
					((MediaItem) item).setMessage
							(ResourceTypes.countByQuery(account,
									((MediaItem) item).getType(), ((MediaItem) item).getCode()));
				}
			}
		}
	}
	
	@Override
	public DownloadTask createDownloadTask() {
		return null;
	}
}
