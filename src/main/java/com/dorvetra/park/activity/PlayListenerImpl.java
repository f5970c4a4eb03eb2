package com.dorvetra.park.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorvetra.model.MediaItem;
import com.dorvetra.park.adapter.AudioListAdapter;
import com.dorvetra.park.api.CollectCallback;
import com.dorvetra.park.data.CollectApi;
import com.dorvetra.park.ui.ListItemLongListener;

/**
 * A long press on a collected track or album offers to take it out of the collection; the
 * result comes back as CollectHandler.MSG_UNCOLLECTED and, on success, as the collect-cancel
 * broadcast that removes its row. The preset album is not a collected item.
 */
class PlayListenerImpl implements ListItemLongListener {
	final CollectAudioActivity activity;

	PlayListenerImpl(CollectAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(final MediaItem item, int position) {
		if (item == activity.collectBook) {
			return false;
		}
		new AlertDialog.Builder(activity).setMessage("取消收藏“" + AudioListAdapter.titleOf(item) + "”？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.showProgress("正在取消收藏...");
						CollectApi.uncollect(item.getType(), item.getCode(), new CollectCallback() {
							@Override
							public void onResult(String errorInfo) {
								activity.handler.obtainMessage(CollectHandler.MSG_UNCOLLECTED, errorInfo).sendToTarget();
							}
						});
					}
				}).setNegativeButton("取消", null).show();
		return true;
	}
}
