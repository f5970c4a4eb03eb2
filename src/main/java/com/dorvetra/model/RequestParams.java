package com.dorvetra.model;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Headers hold Header objects and params hold BasicNameValuePair objects. Both are raw lists, so
 * the setters accept any list and replace the one in place instead of merging with it.
 */
public class RequestParams {
	public String url;
	public com.dorvetra.util.StudyRecord response;
	public String body;
	public int retries = 0;

	private ArrayList headers = new ArrayList();
	private ArrayList params = new ArrayList();

	public ArrayList getHeaders() {
		return headers;
	}

	public void addHeader(String name, String value) {
		headers.add(new Header(name, value));
	}

	public void setHeaders(ArrayList headers) {
		this.headers = headers;
	}

	public ArrayList getParams() {
		return params;
	}

	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public void setParams(ArrayList params) {
		this.params = params;
	}
	
}
