package com.dorvetra.model;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import cn.talrolor.common.data.CodecUtils;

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
		headers.add(new BasicHeader(name, value));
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

	/**
	 * Takes the fields of the version check's data object: every entry becomes a param; url,
	 * info (release notes), needUpdate (2 = a newer version exists) and the version attributes
	 * named as in checkin's update element fill the fields.
	 */
	public void setParams(Map<String, String> map) {
		params = new ArrayList();
		for (Map.Entry<String, String> e : map.entrySet())
			params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		url = map.get("url");
		body = map.get("info");
		retries = CodecUtils.parseIntOr(map.get("needUpdate"), 0);
		response = new com.dorvetra.util.StudyRecord();
		response.setGrade(CodecUtils.parseIntOr(map.get("versionId"), 0));
		response.setName(map.get("versionName"));
		response.setUnit(CodecUtils.parseIntOr(map.get("versionCode"), 0));
		response.setStartTime(CodecUtils.parseLongOr(map.get("versionMini"), 0L));
	}
	
}
