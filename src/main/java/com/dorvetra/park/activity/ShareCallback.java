package com.dorvetra.park.activity;

/**
 * Hears how a share started with SNSShareActivity.start ended; shareType is one of
 * SNSShareActivity.TYPE_*.
 */
public interface ShareCallback {
	void onShareSuccess(int shareType);

	void onShareCancel(int shareType);

	void onShareError(int shareType, int errorCode, String message);

	/** The chosen client (WeChat, Weibo) is not installed or too old. */
	void onClientUnavailable(int shareType);
}
