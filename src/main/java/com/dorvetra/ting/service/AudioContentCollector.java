/*
 * Asks the store server to collect an audio content item, or to cancel collecting it, by its
 * contentId. Each call posts the id through the shared HTTP client from AppManager; if
 * AccessLevelResolver accepts the status, the reply is parsed by a SAX handler that fills a new
 * ApiResponse with the res attributes and the message text. Callers get that ApiResponse, or null
 * when the post is rejected or execute does not return 100.
 */
package com.dorvetra.ting.service;

import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.util.AppManager;

import org.apache.http.message.BasicNameValuePair;

public class AudioContentCollector {
	
	private static AudioContentCollector instance;
	
	/**
	 * Created lazily on the first call; every later call returns the same object.
	 */
	public static AudioContentCollector getInstance() {
		if(instance == null) instance = new AudioContentCollector();
		return instance;
	}
	
	public ApiResponse collectContent(String contentId) {
		ApiResponse ret = null;
		String url = "http://app2.storyapp.example/store/collectAudioContent.do";
		int statusCode = AppManager.getHttpClient().post(url, 
				new BasicNameValuePair[] { 
				new BasicNameValuePair("contentId", contentId) }); 
		
		if (AccessLevelResolver.isSuccess(statusCode)) { 
			ApiResponse response = new ApiResponse(statusCode);
			// One ApiResponse is passed as both base and response, so the res attributes and the
			// message text land on the same object that is returned.
			statusCode = AppManager.getHttpClient().execute(new CollectResponseHandler(this, response, response));
			if(statusCode == 100)  
				ret = response;
		}
		return ret;
	}
	
	public ApiResponse cancelCollect(String contentId) {
		ApiResponse ret = null;
		String url = "http://app2.storyapp.example/store/cancelAudioContentCollect.do";
		int statusCode = AppManager.getHttpClient().post(url, 
				new BasicNameValuePair[] { 
				new BasicNameValuePair("contentId", contentId) }); 
		
		if (AccessLevelResolver.isSuccess(statusCode)) { 
			ApiResponse response = new ApiResponse(statusCode);
			// Same flow as collectContent, parsed with CancelCollectResponseHandler instead.
			statusCode = AppManager.getHttpClient().execute(new CancelCollectResponseHandler(this, response, response));
			if(statusCode == 100)  
				ret = response;
		}
		return ret;
	}
	
}
