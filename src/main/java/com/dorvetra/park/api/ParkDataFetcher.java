/*
 * Fetches account data from three endpoints, each following the same steps: connect through the
 * shared HTTP client, wrap the connection id in an ApiResponse, and parse the reply with a
 * matching SAX handler that fills that response. Callers get null when the connection id is
 * invalid or parsing does not return PARSE_OK.
 */
package com.dorvetra.park.api;

import org.apache.http.message.BasicNameValuePair;

import com.dorvetra.util.AppManager;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;

public class ParkDataFetcher {
	
	private static ParkDataFetcher instance;
	
	
	/**
	 * The single instance is created on the first call and reused afterwards.
	 */
	public static ParkDataFetcher getInstance() {
		if (instance == null) {
			instance = new ParkDataFetcher();
		}
		return instance;
	}
	
	
	/** getAllLikes.do */
	public ApiResponse fetchAllLikes() {
		ApiResponse result = null;
		int connId = AppManager.getHttpClient().connect("http://api.service.example/v2/getAllLikes.do", true, new BasicNameValuePair[0]);
		if (AccessLevelResolver.isValid(connId)) {
			result = new ApiResponse(connId);
			// The same ApiResponse is passed as both resp and result, so res attributes, message
			// and data all end up in one object.
			int status = AppManager.getHttpClient().parseResponse(new AllLikesHandler(this, result, result));
			if (status != AccessLevelResolver.PARSE_OK)
				result = null;
		}
		return result;
	}
	
	/** getSuberMutilIntel.do */
	public ApiResponse fetchSubscribedIntel() {
		ApiResponse result = null;
		int connId = AppManager.getHttpClient().connect("http://api.service.example/v2/getSuberMutilIntel.do", true, new BasicNameValuePair[0]);
		if (AccessLevelResolver.isValid(connId)) {
			result = new ApiResponse(connId);
			int status = AppManager.getHttpClient().parseResponse(new ScoreHandler(this, result, result));
			if (status != AccessLevelResolver.PARSE_OK)
				result = null;
		}
		return result;
	}
	
	/** hotKeys.do */
	public ApiResponse fetchHotKeys() {
		ApiResponse result = null;
		int connId = AppManager.getHttpClient().connectUrl("http://api.service.example/v2/hotKeys.do");
		if (AccessLevelResolver.isValid(connId)) {
			result = new ApiResponse(connId);
			int status = AppManager.getHttpClient().parseResponse(new HotKeysHandler(this, result, result));
			if (status != AccessLevelResolver.PARSE_OK)
				result = null;
		}
		return result;
	}
	
}
