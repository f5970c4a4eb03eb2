package com.dorvetra.park.activity;

import com.dorvetra.util.Constants;

import java.io.File;

/**
 * Deletes the files of the cache folder (the folders stay) and tells SettingAct's handler whether
 * all of them went.
 */
class ClearCacheTask implements Runnable {
	final SettingAct owner;

	ClearCacheTask(SettingAct owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		File cache = new File(Constants.CACHE_DIR);
		boolean cleared = !cache.exists() || SettingAct.deleteRecursive(owner, cache);
		owner.handler.obtainMessage(SettingHandler.MSG_CACHE_CLEARED, cleared ? 1 : 0, 0).sendToTarget();
	}
}
