package com.dorvetra.park.fragment;

import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.ui.ListScrollListener;
import com.dorvetra.util.ThreadPools;

/**
 * The album list of the listen-story tab showed its last row: the next page of albums is fetched,
 * unless a load is under way.
 */
class StoryScrollListener implements ListScrollListener {
	private final HomeListenStoryFragment fragment;

	StoryScrollListener(HomeListenStoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollEnd() {
		HomeActivity activity = (HomeActivity) fragment.getActivity();
		if (activity == null || fragment.isLoading()) {
			return;
		}
		fragment.setLoading(true);
		ThreadPools.EXECUTOR.execute(new StoryLoadTask(fragment, 0, activity, fragment.items.size()));
	}
}
