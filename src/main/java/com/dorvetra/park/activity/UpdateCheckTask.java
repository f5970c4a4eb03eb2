package com.dorvetra.park.activity;

import com.dorvetra.model.RequestParams;
import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;

/**
 * Asks checkVersion.do for the newest version and hands the answer to UpdateHandler, with the
 * HTTP status as the message code (-1 when there was no answer). The new package's address is
 * kept for the update button.
 */
class UpdateCheckTask implements Runnable {
	final UpdateAct activity;

	UpdateCheckTask(UpdateAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiResponse response = ApiClient.getInstance().checkVersion();
		if (response != null && response.getData() instanceof RequestParams) {
			RequestParams params = (RequestParams) response.getData();
			if (params.url != null)
				activity.packageUrl = params.url;
		}
		activity.handler.obtainMessage(response == null ? -1 : response.getStatus(), response).sendToTarget();
	}
}
