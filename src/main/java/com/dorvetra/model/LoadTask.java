/*
 * Runnable that ImageResource.startLoad hands to the shared executor. It fetches the resource's
 * full record by type and code and copies every field into the owner. It reports progress to the
 * owner's weakly held listener. It then clears the owner's loading flag so another load can start.
 */
package com.dorvetra.model;

import org.apache.http.HttpStatus;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.api.DataLoader;

class LoadTask implements Runnable {
	
	final ImageResource owner;
	
	LoadTask(ImageResource outer) {
		owner = outer;
	}

	@Override
	public void run() {
		// The listener is read once, up front; if it has already been garbage-collected, the load
		// still runs without reporting.
		LoadCallback listener = (owner.listenerRef != null) ? (LoadCallback) owner.listenerRef.get() : null;
		if (listener != null) listener.onStart();
		
		// An owner that is already loaded skips the fetch and only reports onLoaded.
		if (!owner.loaded) {
			ApiResponse response = DataLoader.load(owner.getType(), owner.getCode(), null);
			// A null response or a non-200 status falls to the network-failure message. A 200
			// response still fails if its code is non-zero or its data is not a MediaItem.
			if (response != null && response.getStatusCode() == HttpStatus.SC_OK) {
				Object object = response.getData();
				if (response.getCode() != 0 || object == null || !(object instanceof MediaItem)) {
					if (listener != null)
						listener.onError("加载失败：" + response.getMessage());
				} else {
					MediaItem item = (MediaItem) object;
					owner.setThumbUrl(item.getThumbUrl());
					owner.setHeight(item.getHeight());
					owner.setQuality(item.getQuality());
					owner.setVersion(item.getVersion());
					
					owner.setDownloaded(item.getDownloaded());
					owner.setSequence(item.getSequence());
					owner.setProgress(item.getProgress());
					owner.setName(item.getName());
					owner.setWidth(item.getWidth());
					owner.setRemark(item.getRemark());
					owner.setCount(item.getCount());
					owner.setLabel(item.getLabel());
					owner.setSize(item.getSize());
					owner.setCategory(item.getCategory());
					owner.setEndTime(item.getEndTime());
					owner.setSpeed(item.getSpeed());
					owner.setStartTime(item.getStartTime());
					owner.setTimeout(item.getTimeout());
					owner.setUrl(item.getUrl());
					owner.setOrder(item.getOrder());
					owner.setCoverUrl(item.getCoverUrl());
					owner.setDepth(item.getDepth());
					owner.setStatus(item.getStatus());
					owner.setPageCount(item.getPageCount());
					owner.setLastModified(item.getLastModified());
					owner.setSelected(item.isSelected());
					owner.setMd5(item.getMd5());
					// The type is copied from the response too, so later getType calls return the
					// loaded record's type.
					owner.setType(item.getType());
					owner.setMode(item.getMode());
					owner.setHash(item.getHash());
					owner.setParams(item.getParams());
					owner.setFileName(item.getFileName());
					owner.setPriority(item.getPriority());
					owner.setAngle(item.getAngle());
					owner.setMessage(item.getMessage());
					owner.setRetryCount(item.getRetryCount());
					
					// Set after all fields are copied, so later runs take the already-loaded
					// branch.
					owner.loaded = true;
					if (listener != null) listener.onLoaded();
				}
			} else if (listener != null) listener.onError("由于网络原因加载失败");
		} else if (listener != null) listener.onLoaded();
		
		// Reached on success and on each reported failure, which lets startLoad start a new task.
		owner.loading = false;
	}
	
}
