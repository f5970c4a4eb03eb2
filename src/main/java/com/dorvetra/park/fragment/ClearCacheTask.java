package com.dorvetra.park.fragment;

import java.io.File;

import com.dorvetra.util.Constants;

/**
 * Deletes the cached files (web, data and image cache, the user cache, thumbnails) off the main
 * thread; HomeMineFragment.deleteRecursive reports each file. The directories stay.
 */
class ClearCacheTask implements Runnable {
	final HomeMineFragment fragment;

	ClearCacheTask(HomeMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		boolean all = true;
		String[] dirs = { Constants.CACHE_DIR, Constants.USER_CACHE_DIR, Constants.THUMB_DIR };
		for (String dir : dirs) {
			File file = new File(dir);
			if (file.exists() && !fragment.deleteRecursive(file))
				all = false;
		}
		fragment.handler.obtainMessage(MineHandler.MSG_CACHE_CLEARED, all ? 1 : 0, 0).sendToTarget();
	}
}
