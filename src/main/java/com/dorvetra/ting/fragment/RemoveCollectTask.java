package com.dorvetra.ting.fragment;

import android.content.Context;
import android.content.Intent;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.ting.service.AudioContentCollector;

/**
 * Cancels the collection of one track on the server (worker thread). On success it tells the app
 * through the collect-cancel broadcast (extras "orid", "resType"), then the page shows the result.
 */
class RemoveCollectTask implements Runnable {
	final TingPlayContentFragment fragment;
	final String trackId;
	final int trackType;
	private final Context appContext;

	RemoveCollectTask(TingPlayContentFragment fragment, String trackId, int trackType) {
		this.fragment = fragment;
		this.trackId = trackId;
		this.trackType = trackType;
		this.appContext = fragment.getActivity().getApplicationContext();
	}

	@Override
	public void run() {
		ApiResponse response = AudioContentCollector.getInstance().cancelCollect(trackId);
		if (response != null) {
			Intent intent = new Intent("com.dorvetra.park.ACTION_COLLECT_CANCEL");
			intent.putExtra("orid", trackId);
			intent.putExtra("resType", trackType);
			appContext.sendBroadcast(intent);
		}
		fragment.contentHandler.obtainMessage(ContentHandler.MSG_UNCOLLECT_RESULT, response != null ? 1 : 0, 0,
				response != null ? response.getMessage() : null).sendToTarget();
	}
}
