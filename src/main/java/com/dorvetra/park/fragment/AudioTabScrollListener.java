package com.dorvetra.park.fragment;

import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.ui.ListScrollListener;
import com.dorvetra.util.ThreadPools;

/**
 * The album list of an audio tab showed its last row: the next page of albums is fetched,
 * unless a load is under way.
 */
class AudioTabScrollListener implements ListScrollListener {
	private final AudioTab fragment;

	AudioTabScrollListener(AudioTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollEnd() {
		HomeActivity activity = (HomeActivity) fragment.getActivity();
		if (activity == null || fragment.isLoading()) {
			return;
		}
		fragment.setLoading(true);
		ThreadPools.EXECUTOR.execute(new AudioTabLoadTask(fragment, 0, activity, fragment.items().size()));
	}
}
