package com.dorvetra.park.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.activity.HomeActivity;

import java.util.ArrayList;

/**
 * An audio tab's main-thread side. MSG_LOADING (sent before a load) shows the home screen's
 * loading panel while the list is empty. MSG_LOADED (obj: AudioTabLoadTask.Result) puts the
 * column's tracks into it and lists the column, then the albums loaded so far; a whole load
 * shows that list again. MSG_FAILED (obj: the text) shows the error panel (whose tap loads
 * again) while the list is empty, else a toast.
 */
class AudioTabLoadHandler extends Handler {
	static final int MSG_LOADING = 0;
	static final int MSG_LOADED = 1;
	static final int MSG_FAILED = 2;

	private final AudioTab fragment;

	AudioTabLoadHandler(AudioTab fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		HomeActivity activity = (HomeActivity) fragment.getActivity();
		if (msg.what != MSG_LOADING) {
			fragment.setLoading(false);
		}
		if (activity == null || fragment.items() == null) {
			return;
		}
		switch (msg.what) {
		case MSG_LOADING:
			if (fragment.items().isEmpty()) {
				activity.onFragmentAttached(fragment);
			}
			break;
		case MSG_LOADED:
			AudioTabLoadTask.Result result = (AudioTabLoadTask.Result) msg.obj;
			if (result.tracks != null) {
				fragment.albumAdapter().setTracks(result.tracks);
				fragment.items().clear();
			}
			fragment.items().addAll(result.albums);
			ArrayList<MediaItem> rows = new ArrayList<MediaItem>();
			rows.add(fragment.column());
			rows.addAll(fragment.items());
			fragment.playListAdapter().showPage(rows, result.albums.size());
			if (result.tracks != null || fragment.listView().getAdapter() == null) {
				fragment.listView().setAdapter(fragment.playListAdapter());
			}
			activity.onFragmentDetached(fragment);
			break;
		case MSG_FAILED:
			if (fragment.items().isEmpty()) {
				activity.onFragmentTitle(fragment, (String) msg.obj);
			} else {
				activity.onFragmentDetached(fragment);
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
