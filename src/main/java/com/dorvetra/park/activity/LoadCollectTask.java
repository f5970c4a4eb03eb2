package com.dorvetra.park.activity;

import com.dorvetra.park.collect.CollectHelper;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.ResourceTypes;

/**
 * Fetches the collected audio of the collect screen's kind on a pool thread: the first page
 * after a delay (so the loading panel shows), or the next page; the result goes to the screen's
 * CollectHandler.
 */
class LoadCollectTask implements Runnable {
	final CollectAudioActivity activity;
	private final int delay;
	private final CollectHelper helper;
	private final boolean next;

	LoadCollectTask(CollectAudioActivity activity, int delay, CollectHelper helper) {
		this(activity, delay, helper, false);
	}

	LoadCollectTask(CollectAudioActivity activity, CollectHelper helper, boolean next) {
		this(activity, 0, helper, next);
	}

	private LoadCollectTask(CollectAudioActivity activity, int delay, CollectHelper helper, boolean next) {
		this.activity = activity;
		this.delay = delay;
		this.helper = helper;
		this.next = next;
	}

	/** The resource kind of a collect type: 18 songs, any other stories. */
	static int typeOf(int collectType) {
		return collectType == 18 ? ResourceTypes.TYPE_SONG : ResourceTypes.TYPE_LISTEN_ALBUM;
	}

	@Override
	public void run() {
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ApiResponse response = helper.load(typeOf(activity.collectType), next);
		int level = AccessLevelResolver.resolve(response);
		if (level == AccessLevelResolver.LEVEL_OK || level == AccessLevelResolver.LEVEL_RECHECK) {
			activity.handler.obtainMessage(CollectHandler.MSG_LOADED, response.getData()).sendToTarget();
		} else {
			activity.handler.obtainMessage(CollectHandler.MSG_FAILED, next ? 1 : 0, 0,
					level == AccessLevelResolver.LEVEL_REFUSED ? response.getMessage() : null).sendToTarget();
		}
	}
}
