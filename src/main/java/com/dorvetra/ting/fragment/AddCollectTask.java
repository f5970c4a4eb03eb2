package com.dorvetra.ting.fragment;

import android.content.Context;
import android.content.Intent;

import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.ting.service.AudioContentCollector;

/**
 * Collects one track on the server (worker thread). On success it tells the app through the
 * collect broadcast (extras "orid", "resType"), then the content page shows the result.
 */
class AddCollectTask implements Runnable {
	final TingPlayContentFragment fragment;
	final String trackId;
	final int trackType;
	private final Context appContext;

	AddCollectTask(TingPlayContentFragment fragment, String trackId, int trackType) {
		this.fragment = fragment;
		this.trackId = trackId;
		this.trackType = trackType;
		this.appContext = fragment.getActivity().getApplicationContext();
	}

	@Override
	public void run() {
		ApiResponse response = AudioContentCollector.getInstance().collectContent(trackId);
		if (response != null) {
			Intent intent = new Intent("com.dorvetra.park.ACTION_COLLECT");
			intent.putExtra("orid", trackId);
			intent.putExtra("resType", trackType);
			appContext.sendBroadcast(intent);
		}
		fragment.contentHandler.obtainMessage(ContentHandler.MSG_COLLECT_RESULT, response != null ? 1 : 0, 0,
				response != null ? response.getMessage() : null).sendToTarget();
	}
}
