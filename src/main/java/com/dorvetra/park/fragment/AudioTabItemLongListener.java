package com.dorvetra.park.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.adapter.AudioListAdapter;
import com.dorvetra.park.api.CollectCallback;
import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.ui.ListItemLongListener;

/**
 * A long press on a track or album of an audio tab offers to collect it, or to take it out
 * of the collection when it is collected; success comes back as the collect broadcast
 * (AudioTabCollectCallback), a failure as a toast. The hot column is not collectable.
 */
class AudioTabItemLongListener implements ListItemLongListener {
	private final AudioTab fragment;

	AudioTabItemLongListener(AudioTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(final MediaItem item, int position) {
		final Activity activity = fragment.getActivity();
		if (item == fragment.column() || activity == null) {
			return false;
		}
		final boolean collected = CollectApi.isCollected(item.getCode());
		new AlertDialog.Builder(activity)
				.setMessage((collected ? "取消收藏“" : "收藏“") + AudioListAdapter.titleOf(item) + "”？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CollectCallback callback = new CollectCallback() {
							@Override
							public void onResult(final String errorInfo) {
								if (errorInfo != null) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						};
						if (collected) {
							CollectApi.uncollect(item.getType(), item.getCode(), callback);
						} else {
							CollectApi.collect(item.getType(), item.getCode(), callback);
						}
					}
				}).setNegativeButton("取消", null).show();
		return true;
	}
}
