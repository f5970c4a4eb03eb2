package com.dorvetra.park.activity;

import com.dorvetra.park.collect.CollectHelper;
import com.dorvetra.park.ui.ListScrollListener;
import com.dorvetra.util.AppServices;
import com.dorvetra.util.ThreadPools;

/** The album list reached its end: the next page of the collection is fetched, one at a time. */
class ListListenerImpl implements ListScrollListener {
	final CollectAudioActivity activity;

	ListListenerImpl(CollectAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollEnd() {
		CollectHelper helper = AppServices.getInstance(activity).getCollectHelper();
		if (!activity.loading && helper.hasMore(LoadCollectTask.typeOf(activity.collectType))) {
			activity.loading = true;
			ThreadPools.executor.execute(new LoadCollectTask(activity, helper, true));
		}
	}
}
