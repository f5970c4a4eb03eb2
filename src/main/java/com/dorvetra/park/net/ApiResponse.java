package com.dorvetra.park.net;

import org.xml.sax.Attributes;

/**
 * Result of one server call: the HTTP status it was created with, the attributes of the
 * <res> root element (code, sid, uid), the <message> text and whatever data the handler
 * built from the body.
 */
public class ApiResponse {

	private final int httpStatus;
	private int code = -1;
	private String sid;
	private long uid;
	private String message;
	private Object data;
	private int value;

	public ApiResponse(int httpStatus) {
		this.httpStatus = httpStatus;
	}

	public int getStatus() {
		return httpStatus;
	}

	public int getStatusCode() {
		return httpStatus;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	/** code attribute of <res>; 0 means the request was accepted. */
	public int getCode() {
		return code;
	}

	public int getResultCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void onMessage(String message) {
		setMessage(message);
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setResult(Object data) {
		setData(data);
	}

	public void onResult(Object data) {
		setData(data);
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/** sid attribute of <res>. */
	public String getSid() {
		return sid;
	}

	/** uid attribute of <res>. */
	public long getMode() {
		return uid;
	}

	/** Reads the attributes of the <res> root element. */
	public void parse(Attributes attrs) {
		code = parseInt(attrs.getValue("code"), -1);
		String s = attrs.getValue("sid");
		if (s != null)
			sid = s;
		String u = attrs.getValue("uid");
		if (u != null) {
			try {
				uid = Long.parseLong(u.trim());
			} catch (NumberFormatException e) {
				uid = 0;
			}
		}
	}

	public void parseAttributes(Attributes attrs) {
		parse(attrs);
	}

	public void readAttributes(Attributes attrs) {
		parse(attrs);
	}

	private static int parseInt(String s, int def) {
		if (s == null)
			return def;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

}
