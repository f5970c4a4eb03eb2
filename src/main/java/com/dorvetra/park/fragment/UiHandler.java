package com.dorvetra.park.fragment;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.net.ApiResponse;

/**
 * The today tab's main-thread side: shows the loading panel when a load starts on an empty list,
 * and puts the loaded days into the list (or reports the error) when a task is done.
 */
class UiHandler extends Handler {
	/** A first load or a reload starts (HomeTodayFragment.loadPage). */
	static final int MSG_LOAD_START = 0;
	/** A pull to refresh starts (HomeTodayFragment.refresh). */
	static final int MSG_REFRESH_START = 4;
	static final int MSG_LOADED = 1;
	static final int MSG_REFRESHED = 2;
	static final int MSG_MORE_LOADED = 3;

	/** What a load task hands back: the response (null on a network error) and the days loaded. */
	static final class Result {
		final ApiResponse response;
		final ArrayList items;

		Result(ApiResponse response, ArrayList items) {
			this.response = response;
			this.items = items;
		}

		boolean ok() {
			return response != null && response.getCode() == 0;
		}
	}

	final HomeTodayFragment fragment;

	UiHandler(HomeTodayFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		HomeActivity activity = (HomeActivity) fragment.getActivity();
		switch (msg.what) {
		case MSG_LOAD_START:
			if (activity != null && fragment.items != null && fragment.items.isEmpty())
				activity.onFragmentAttached(fragment);
			break;
		case MSG_REFRESH_START:
			if (fragment.refreshList != null && !fragment.refreshList.isRefreshing())
				fragment.refreshList.setRefreshing();
			break;
		case MSG_LOADED:
		case MSG_REFRESHED:
		case MSG_MORE_LOADED: {
			Result result = (Result) msg.obj;
			fragment.loading = false;
			if (msg.what == MSG_REFRESHED && fragment.refreshList != null)
				fragment.refreshList.onRefreshComplete();
			if (activity == null || fragment.items == null)
				return;
			if (result.ok()) {
				if (msg.what != MSG_MORE_LOADED)
					fragment.items.clear();
				fragment.items.addAll(result.items);
				fragment.adapter.setItems(fragment.items);
				fragment.adapter.notifyDataSetChanged();
				activity.onFragmentDetached(fragment);
			} else {
				if (msg.what == MSG_MORE_LOADED)
					fragment.lastItemListener.lastRequested = 0L;
				String error = result.response == null ? activity.getString(R.string.net_connect_error)
						: result.response.getMessage();
				if (fragment.items.isEmpty())
					activity.onFragmentTitle(fragment, error);
				else if (error != null)
					Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
}
