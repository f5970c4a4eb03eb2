package com.dorvetra.park.fragment;

import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.ui.ListScrollListener;
import com.dorvetra.util.ThreadPools;

/**
 * The album list of the baby-music tab showed its last row: the next page of albums is fetched,
 * unless a load is under way.
 */
class BabyMusicScrollListener implements ListScrollListener {
	private final HomeBabyMusicFragment fragment;

	BabyMusicScrollListener(HomeBabyMusicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollEnd() {
		HomeActivity activity = (HomeActivity) fragment.getActivity();
		if (activity == null || fragment.isLoading()) {
			return;
		}
		fragment.setLoading(true);
		ThreadPools.EXECUTOR.execute(new BabyMusicLoadTask(fragment, 0, activity, fragment.items.size()));
	}
}
